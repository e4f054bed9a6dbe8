/*
 * Draws a horizontal bar: the background colour fills the view, then a rectangle from the left
 * edge covers progress/max of the width in the running or cancel colour. Colours and max come from
 * XML attributes, with the field values as defaults, and each setter stores its value and triggers
 * a redraw.
 */
package com.zallarix.recoderlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zallarix.recoderlib.ResourceIds;

/**
 * Recording progress bar: the elapsed part of max (ms) in the progress colour over the background.
 * While cancelling is set the elapsed part shows in the cancel colour.
 */
public class ProgressView extends View {

    private final Paint paint = new Paint();
    private int backgroundColor = Color.TRANSPARENT;
    private int progressColor = Color.GREEN;
    private int cancelColor = Color.RED;
    /**
     * Default length, replaced by the rpb_timeLength attribute when it is set.
     */
    private int max = 10000;
    private int progress = 0;
    private boolean cancelling = false;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.StyleableRes.RecordProgressBar);
        backgroundColor = a.getColor(ResourceIds.StyleableRes.RecordProgressBar_rpb_backgroundColor, backgroundColor);
        progressColor = a.getColor(ResourceIds.StyleableRes.RecordProgressBar_rpb_runningColor, progressColor);
        cancelColor = a.getColor(ResourceIds.StyleableRes.RecordProgressBar_rpb_cancelColor, cancelColor);
        max = a.getInteger(ResourceIds.StyleableRes.RecordProgressBar_rpb_timeLength, max);
        a.recycle();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets progress be set from a non-UI thread; the other setters use
        // invalidate and must be called on the UI thread.
        postInvalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    public void setCancelling(boolean cancelling) {
        this.cancelling = cancelling;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        // A max of zero or below shows only the background and avoids dividing by zero.
        if (max <= 0) {
            return;
        }
        paint.setColor(cancelling ? cancelColor : progressColor);
        // Capped at the full width: on a 400px view, 2500 of 10000 gives 100px, and 12000 of 10000
        // gives 400px.
        float w = getWidth() * Math.min(1f, progress / (float) max);
        canvas.drawRect(0, 0, w, getHeight(), paint);
    }
}
