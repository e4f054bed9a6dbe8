/*
 * Paints a dimmed border around a centered square frame, the frame's green outline, and the
 * candidate points collected since the previous draw. Decoder threads add points through
 * addPossibleResultPoint, which asks for a redraw with postInvalidate. onDraw runs on the UI
 * thread. Under the same lock, it takes the collected list and replaces it with a new one, so each
 * point is drawn once.
 */
package zxing.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the scan frame over the camera preview: a square in the middle, the rest dimmed, and the
 * points the decoder reports as possible parts of a code (at their preview-frame coordinates).
 */
public final class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every onDraw so drawing allocates no Rect; its bounds are recomputed each time
     * from the current view size.
     */
    private final Rect frame = new Rect();
    private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        postInvalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (this) {
            possibleResultPoints.add(point);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The side is three fifths of the shorter view side. For example, a 1080 x 1920 view gives
        // 1080 * 3 / 5 = 648, so the frame spans left 216, top 636, right 864, bottom 1284.
        int side = Math.min(width, height) * 3 / 5;
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        // Four non-overlapping rectangles cover everything outside the frame: the top band, the
        // left and right strips, and the bottom band.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame, paint);

        List<ResultPoint> points;
        synchronized (this) {
            points = possibleResultPoints;
            possibleResultPoints = new ArrayList<ResultPoint>();
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.YELLOW);
        for (ResultPoint point : points) {
            canvas.drawCircle(point.getX(), point.getY(), 6, paint);
        }
    }
}
