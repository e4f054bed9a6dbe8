/*
 * Carries out the inline recorder's states on the controller's thread, keyed by msg.what. 1 starts
 * the engine and a 100 ms tick timer, 2 stops without reporting, 3 stops and judges the length,
 * and 4 counts one tick. It works directly on the controller's fields and reports through its
 * ResultCallback: 0 for a finished recording and -1 for one under a second.
 */
package com.zallarix.recoderlib.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zallarix.recoderlib.ResourceIds;
import com.zallarix.recoderlib.util.VideoLog;

import java.util.Timer;

class HalfRecorderHandler extends Handler {

    final HalfRecorderController controller;

    /**
     * Set when the tick limit ends recording, so the one stop message that follows is dropped
     * instead of stopping and reporting a second time.
     */
    boolean skipNextStop = false;

    HalfRecorderHandler(HalfRecorderController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:{
                controller.infoView.setVisibility(View.VISIBLE);
                controller.progressView.setVisibility(View.VISIBLE);
                controller.progressView.setProgressColor(Color.GREEN);
                controller.engine.startRecording(true, controller.useFrontCamera);
                // A failed start leaves the engine not recording: no timer runs, so no success is
                // reported.
                if (!controller.engine.isRecording()) {
                    break;
                }
                // Cancels any earlier timer first, so two tick tasks don't run side by side. With
                // no initial delay, the first tick arrives at once and later ones every 100 ms.
                controller.stopProgressTimer();
                controller.progressTimer = new Timer();
                controller.progressTimer.schedule(new HalfRecordTickTask(this), 0, 100);
            }
            break;
            // Stops the engine and resets the timer and progress, but sends nothing to the
            // callback.
            case 2:
                VideoLog.logDebug("SystemRecoder initMediaRecorder MSG_CANCEL_RECORDER");
                controller.infoView.setText(controller.getResourceString(ResourceIds.StringRes.upper_slide_cancel));
                controller.infoView.setVisibility(View.INVISIBLE);
                controller.startButton.setText(controller.getResourceString(ResourceIds.StringRes.hold_shot));
                controller.engine.stopRecording();
                controller.startButton.setText(controller.getResourceString(ResourceIds.StringRes.hold_shot));
                controller.stopProgressTimer();
                break;
            case 3:
                if (this.skipNextStop) {
                    this.skipNextStop = false;
                    break;
                }

                controller.progressView.setVisibility(View.GONE);
                controller.engine.stopRecording();
                controller.startButton.setText(controller.getResourceString(ResourceIds.StringRes.hold_shot));
                // Reads the tick count before stopProgressTimer zeroes it. Fewer than 10 ticks is
                // under a second: 7 ticks gives 700 < 1000, so the callback gets -1 and the
                // controller is not released.
                if (controller.progressTicks * 100 < 1000) {
                    //时间太短不能录制,显示录制界面
                    controller.resultCallback.onResult(-1);
                    controller.stopProgressTimer();
                    Toast.makeText(controller.context, controller.getResourceString(ResourceIds.StringRes.less_than_1s), Toast.LENGTH_SHORT).show();
                    break;
                }

                // Release happens before the callback, so the callback runs with the camera and
                // engine already freed.
                controller.release();
                controller.resultCallback.onResult(0);
                break;
            case 4: {
                controller.progressTicks++;
                controller.progressView.setProgress(controller.progressTicks * 100);
                // With the default 10000 ms the limit is 100 ticks, checked after the increment,
                // so the 100th tick ends recording; integer division makes 10050 also give 100.
                if (controller.progressTicks >= (controller.maxDurationMs / 100)) {
                    //录制结束
                    this.skipNextStop = true;
                    controller.release();
                    controller.startButton.setText(controller.getResourceString(ResourceIds.StringRes.hold_shot));
                    controller.resultCallback.onResult(0);
                }
            }
            break;
        }
    }
}
