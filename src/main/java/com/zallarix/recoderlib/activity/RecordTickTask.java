/*
 * Runs on its Timer's thread and only posts message 4 to the activity's handler, so each tick's
 * changes happen on the handler's thread.
 */
package com.zallarix.recoderlib.activity;

import android.os.Message;

import java.util.TimerTask;

class RecordTickTask extends TimerTask {

    final RecorderHandler handler;

    RecordTickTask(RecorderHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Message msg = handler.activity.handler.obtainMessage(4);
        handler.activity.handler.sendMessage(msg);
    }
}
