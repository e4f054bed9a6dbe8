/*
 * Runs on its Timer's thread and only posts message 4 to the controller's handler, so each tick's
 * state and view changes happen on the handler's thread.
 */
package com.zallarix.recoderlib.activity;

import android.os.Message;

import java.util.TimerTask;

class HalfRecordTickTask extends TimerTask {

    final HalfRecorderHandler handler;

    HalfRecordTickTask(HalfRecorderHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Message msg = handler.controller.handler.obtainMessage(4);
        handler.controller.handler.sendMessage(msg);
    }
}
