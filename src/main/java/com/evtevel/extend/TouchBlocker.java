package com.evtevel.extend;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {
    final FaceScanManager owner;

    TouchBlocker(FaceScanManager owner) {
        this.owner = owner;
    }

    // consumes every touch so nothing below the scan view receives it
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
