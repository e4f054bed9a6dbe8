package com.alexvasilkov.gestures.commons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alexvasilkov.gestures.views.GestureImageView;

/**
 * Stand-in for CropAreaView of the GestureViews library (com.alexvasilkov:gesture-views), whose
 * served version lacks members the project calls (a, setIsDash, setDrawListener, setAreaListener,
 * a_2). Draws the largest area of the set aspect inside the padding, the rest dimmed, with a solid
 * or dashed border and rule lines; tells the image view, the area listener and the draw listener
 * about it.
 */
public class CropAreaView extends View {

    /** Told the crop area once it is known and at every size change. */
    public interface a_2 {
        void a(RectF cropArea);
    }

    /** Draws over the crop area. */
    public interface DrawListener {
        void onDraw(Canvas canvas, RectF area);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF area = new RectF();
    private float aspect = 1.0f;
    private int rulesHorizontal, rulesVertical;
    private boolean dash;
    private GestureImageView imageView;
    private DrawListener drawListener;
    private a_2 areaListener;

    public CropAreaView(Context context) {
        super(context);
    }

    public CropAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Width to height of the area. */
    public void setAspect(float aspect) {
        this.aspect = aspect;
        updateArea();
    }

    /** Number of rule lines across and down the area. */
    public void a(int horizontal, int vertical) {
        rulesHorizontal = horizontal;
        rulesVertical = vertical;
        invalidate();
    }

    public void setIsDash(boolean dash) {
        this.dash = dash;
        invalidate();
    }

    public void setImageView(GestureImageView imageView) {
        this.imageView = imageView;
        updateArea();
    }

    public void setDrawListener(DrawListener drawListener) {
        this.drawListener = drawListener;
        invalidate();
    }

    public void setAreaListener(a_2 areaListener) {
        this.areaListener = areaListener;
        if (!area.isEmpty()) {
            areaListener.a(new RectF(area));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateArea();
    }

    private void updateArea() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (width / height > aspect) {
            width = height * aspect;
        } else {
            height = width / aspect;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
        area.set(left, top, left + width, top + height);
        if (imageView != null) {
            imageView.setCropArea(area);
        }
        if (areaListener != null) {
            areaListener.a(new RectF(area));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (area.isEmpty()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(0x80000000);
        canvas.drawRect(0, 0, getWidth(), area.top, paint);
        canvas.drawRect(0, area.top, area.left, area.bottom, paint);
        canvas.drawRect(area.right, area.top, getWidth(), area.bottom, paint);
        canvas.drawRect(0, area.bottom, getWidth(), getHeight(), paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2);
        for (int i = 1; i <= rulesHorizontal; i++) {
            float y = area.top + area.height() * i / (rulesHorizontal + 1);
            canvas.drawLine(area.left, y, area.right, y, paint);
        }
        for (int i = 1; i <= rulesVertical; i++) {
            float x = area.left + area.width() * i / (rulesVertical + 1);
            canvas.drawLine(x, area.top, x, area.bottom, paint);
        }
        paint.setStrokeWidth(4);
        paint.setPathEffect(dash ? new DashPathEffect(new float[]{20, 12}, 0) : null);
        canvas.drawRect(area, paint);
        paint.setPathEffect(null);

        if (drawListener != null) {
            drawListener.onDraw(canvas, area);
        }
    }
}
