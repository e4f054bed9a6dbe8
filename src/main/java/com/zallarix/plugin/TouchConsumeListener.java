/*
 * Returning true for every touch consumes the event, so touches on the recording overlay do not
 * reach the views beneath it.
 */
package com.zallarix.plugin;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {

    final MicroVideoRecordTask task;

    TouchConsumeListener(MicroVideoRecordTask microVideoRecordTask) {
        task = microVideoRecordTask;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
