/*
 * Carries out the full-screen recorder's states on the activity's thread, keyed by msg.what. 1
 * starts the engine and a 100 ms tick timer, and 2 stops and clears progress without finishing. 3
 * stops, then either rejects a recording under a second or finishes the activity with success. 4
 * counts a tick and finishes with success once the time limit is reached. It works directly on
 * RecorderActivity's fields.
 */
package com.zallarix.recoderlib.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zallarix.recoderlib.ResourceIds;
import com.zallarix.recoderlib.util.VideoLog;

import java.util.Timer;

class RecorderHandler extends Handler {

    final RecorderActivity activity;

    /**
     * Set when the time limit finishes the activity, so the one stop message that follows ends
     * right after stopping the engine and resetting the button text.
     */
    boolean skipNextStop = false;

    RecorderHandler(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:{
                activity.infoView.setVisibility(View.VISIBLE);
                activity.progressView.setVisibility(View.VISIBLE);
                activity.engine.startRecording(false, activity.useFrontCamera);
                // A failed start leaves the engine not recording: no timer runs, so no success is
                // reported.
                if (!activity.engine.isRecording()) {
                    break;
                }
                activity.progressView.setVisibility(View.VISIBLE);
                activity.progressView.setProgressColor(Color.GREEN);
                // Cancels a leftover timer before scheduling a new one. With no initial delay, the
                // first tick comes at once and then every 100 ms.
                activity.resetRecordingState();
                activity.progressTimer = new Timer();
                activity.progressTimer.schedule(new RecordTickTask(this), 0, 100);
            }
            break;
            // Stops the engine and clears progress, but leaves the activity open for another press
            // and sets no result.
            case 2:
                VideoLog.logDebug("RecorderActivity initMediaRecorder MSG_CANCEL_RECORDER");
                activity.infoView.setText(activity.getResourceString(ResourceIds.StringRes.upper_slide_cancel));
                activity.infoView.setVisibility(View.INVISIBLE);
                activity.startButton.setText(activity.getResourceString(ResourceIds.StringRes.hold_shot));
                activity.engine.stopRecording();
                activity.startButton.setText(activity.getResourceString(ResourceIds.StringRes.hold_shot));
                activity.resetRecordingState();
                break;
            case 3:
                VideoLog.logDebug("RecorderActivity initMediaRecorder MSG_STOP_RECORDER");
                activity.progressView.setVisibility(View.INVISIBLE);
                activity.engine.stopRecording();
                activity.startButton.setText(activity.getResourceString(ResourceIds.StringRes.hold_shot));
                // Checked after the engine is stopped and the button text reset, so those steps
                // still run for the stop that follows the time limit.
                if (this.skipNextStop) {
                    this.skipNextStop = false;
                    break;
                }
                // Reads ticks before resetRecordingState zeroes them: 9 ticks gives 900 < 1000, so
                // the recording is rejected with a toast and the activity stays open.
                if (activity.progressTicks * 100 < 1000) {
                    activity.resetRecordingState();
                    //时间太短不能录制,显示录制界面
                    Toast.makeText(activity, activity.getResourceString(ResourceIds.StringRes.less_than_1s), Toast.LENGTH_SHORT).show();
                    break;
                }

                // Resets the state, frees the preview and engine, then returns 0 under
                // "small_recorder_result" with result code 23 and finishes.
                activity.resetRecordingState();
                activity.cameraPreview.removeAllViews();
                activity.engine.release();
                Intent intent = new Intent();
                intent.putExtra("small_recorder_result", 0);
                activity.setResult(23, intent);
                activity.finish();
                break;
            case 4: {
                activity.progressTicks++;
                activity.progressView.setProgress(activity.progressTicks * 100);
                // The limit is maxDurationMs / 100 ticks, 100 with 10000 ms, checked after the
                // increment, so the 100th tick ends recording.
                if (activity.progressTicks >= (activity.maxDurationMs / 100)) {
                    //录制结束
                    this.skipNextStop = true;
                    activity.cameraPreview.removeAllViews();
                    activity.engine.release();
                    activity.startButton.setText(activity.getResourceString(ResourceIds.StringRes.hold_shot));
                    activity.resetRecordingState();
                    Intent intent2 = new Intent();
                    intent2.putExtra("small_recorder_result", 0);
                    activity.setResult(23, intent2);
                    activity.finish();
                }
            }
            break;
        }
    }
}
