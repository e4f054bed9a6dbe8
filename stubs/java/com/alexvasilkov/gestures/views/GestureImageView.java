/*
 * Keeps one matrix that fit() resets to cover the crop area, or the whole view without one;
 * touches then move, turn and zoom it, and crop() draws the picture through it into a bitmap sized
 * to the crop area.
 */
package com.alexvasilkov.gestures.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for GestureImageView of the GestureViews library (com.alexvasilkov:gesture-views),
 * whose served version lacks members the project calls. An ImageView whose picture one finger
 * moves and two fingers turn and zoom; it starts filling the crop area, and crop() cuts out what
 * lies under that area.
 */
public class GestureImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final RectF cropArea = new RectF();
    private float lastX, lastY, lastAngle, lastSpan;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    /** Set by CropAreaView: the area in this view's coordinates. */
    public void setCropArea(RectF area) {
        cropArea.set(area);
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Scales the picture to cover the crop area (the view when there is none), centred on it. */
    private void fit() {
        Drawable drawable = getDrawable();
        RectF target = cropArea.isEmpty() ? new RectF(0, 0, getWidth(), getHeight()) : cropArea;
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || target.isEmpty()) {
            return;
        }
        float scale = Math.max(target.width() / drawable.getIntrinsicWidth(), target.height() / drawable.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(target.centerX() - drawable.getIntrinsicWidth() * scale / 2,
                target.centerY() - drawable.getIntrinsicHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unlike the library's view, which keeps the picture within its bounds, this handler has
        // no limits, fling or double-tap zoom, so the picture can leave the crop area.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastAngle = angle(event);
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                } else {
                    float px = (event.getX(0) + event.getX(1)) / 2;
                    float py = (event.getY(0) + event.getY(1)) / 2;
                    float angle = angle(event);
                    float span = span(event);
                    matrix.postRotate(angle - lastAngle, px, py);
                    if (lastSpan > 0 && span > 0) {
                        matrix.postScale(span / lastSpan, span / lastSpan, px, py);
                    }
                    lastAngle = angle;
                    lastSpan = span;
                }
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int left = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(left);
                lastY = event.getY(left);
                break;
        }
        return true;
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    /** The picture as seen inside the crop area; null without a picture or an area. */
    public Bitmap crop() {
        Drawable drawable = getDrawable();
        if (drawable == null || cropArea.isEmpty()) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.round(cropArea.width()), Math.round(cropArea.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-cropArea.left, -cropArea.top);
        canvas.concat(matrix);
        drawable.draw(canvas);
        return bitmap;
    }
}
