package zxing.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.alexvasilkov.gestures.commons.CropAreaView;

/**
 * Draws the reference lines a face is aligned with on a crop area: a face outline, the eye line
 * and the centre line. Draws nothing while disabled.
 */
public class CropOverlayDrawer implements CropAreaView.DrawListener {
    private final CropAreaView cropView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean enabled = true;

    public CropOverlayDrawer(CropAreaView cropView) {
        this.cropView = cropView;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xC0FFFFFF);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        cropView.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas, RectF area) {
        if (!enabled) {
            return;
        }
        oval.set(area.left + area.width() * 0.2f, area.top + area.height() * 0.1f,
                area.right - area.width() * 0.2f, area.bottom - area.height() * 0.1f);
        canvas.drawOval(oval, paint);
        float eyeY = area.top + area.height() * 0.42f;
        canvas.drawLine(oval.left, eyeY, oval.right, eyeY, paint);
        canvas.drawLine(area.centerX(), oval.top, area.centerX(), oval.bottom, paint);
    }
}
