/*
 * Builds and runs an inline recorder view that a caller embeds in its own layout. createView
 * inflates the half-screen layout, creates the AvRecorder engine, opens the back camera and
 * returns the root view. bindButtons attaches listeners built on this controller, and
 * startRecording posts message 1 to a HalfRecorderHandler. That handler shares this object's
 * engine, tick timer, tick count and views. Results go to the ResultCallback given to createView,
 * and release frees the preview, engine and timer.
 */
package com.zallarix.recoderlib.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zallarix.recoderlib.ResourceIds;
import com.zallarix.recoderlib.api.ResultCallback;
import com.zallarix.recoderlib.recorder.AvRecorder;
import com.zallarix.recoderlib.recorder.BaseRecorder;
import com.zallarix.recoderlib.util.CameraUtil;
import com.zallarix.recoderlib.util.RecordParameters;
import com.zallarix.recoderlib.util.VideoLog;
import com.zallarix.recoderlib.widget.CameraPreviewView;
import com.zallarix.recoderlib.widget.ProgressView;

import java.util.Timer;

public class HalfRecorderController {

    View rootView = null;

    Context context;

    CameraPreviewView cameraPreview;
    TextView startButton;
    TextView infoView;
    ProgressView progressView;

    private TextView switchButton;
    private TextView exitButton = null;
    int cameraId;

    /**
     * Counts 100 ms timer ticks since recording began, so progressTicks * 100 is the elapsed time
     * in ms; 25 ticks means 2500 ms.
     */
    int progressTicks = 0; //每0.1秒一次进展ticks

    Timer progressTimer = null;

    boolean useFrontCamera = false;
    boolean cancelPending = false;
    private String recordPath = null;
    /**
     * createView replaces this with the recorder time in seconds times 1000. The handler ends
     * recording once progressTicks reaches maxDurationMs / 100, e.g. 10000 / 100 = 100 ticks.
     */
    int maxDurationMs = 10000; //最多长10秒
    BaseRecorder engine = null;
    ResultCallback resultCallback = null;
    float touchDownY;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this controller, and every message it handles runs on that thread.
     */
    Handler handler = new HalfRecorderHandler(this);

    /**
     * Must run before any other method, since it sets the context, views and engine that
     * getResourceString, the handler and release read. The engine is created before startCamera
     * because startCamera calls openCamera on it.
     */
    public View createView(Activity activity, ResultCallback callback, RecordParameters parameters) {
        this.context = activity;
        rootView =  View.inflate(activity, ResourceIds.LayoutRes.activity_record_half, null);
        startButton = (TextView)rootView.findViewById(ResourceIds.IdRes.startBtn);
        infoView = (TextView)rootView.findViewById(ResourceIds.IdRes.info);
        switchButton = (TextView)rootView.findViewById(ResourceIds.IdRes.tv_switch);
        progressView = (ProgressView)rootView.findViewById(ResourceIds.IdRes.progressBar);
        cameraPreview = (CameraPreviewView) rootView.findViewById(ResourceIds.IdRes.camera_preview);
        exitButton = (TextView)rootView.findViewById(ResourceIds.IdRes.exit);
        // Recorder time is in seconds, so 15 gives 15000 ms. The progress view gets the same
        // maximum, so setProgress(ticks * 100) fills it exactly at the limit.
        maxDurationMs = parameters.getRecorderTime() * 1000;
        progressView.setMax(parameters.getRecorderTime() * 1000);
        this.recordPath = parameters.getRecorderPath();
        this.resultCallback = callback;
        bindButtons();
        engine = new AvRecorder(activity, this.recordPath,  parameters);
        cameraId = CameraUtil.findBackCameraId();
        startCamera();
        return rootView;
    }

    /**
     * Opens the camera with the current cameraId. On failure it logs and returns false and leaves
     * the preview unbound. Otherwise it hands the camera to the preview and registers a listener
     * that prepares the engine once the preview is ready.
     */
    final boolean startCamera() {
        boolean ok = true;
        if (!engine.openCamera(cameraId)) {
            ok = false;
            VideoLog.logDebug("摄像头不可用");
        }
        else {
            cameraPreview.setCamera(engine.getCamera(), cameraId, true);
            cameraPreview.setPreviewStateListener(new HalfRecorderPreviewListener(this));
        }
        return ok;
    }

    private void bindButtons() {
        startButton.setOnTouchListener(new RecordTouchListener(this));
        switchButton.setOnClickListener(new CameraSwitchListener(this));
        exitButton.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Posts message 1 only while the engine is not recording, so a repeated press during a
     * recording starts nothing new. The start itself runs later on the handler's thread.
     */
    final void startRecording() {
        if (!engine.isRecording()) {
            Message msg = this.handler.obtainMessage(1);
            this.handler.sendMessage(msg);
        }
    }

    private Rect startButtonRect;

    /**
     * Measures the start button's global visible rectangle on the first call and reuses it on
     * every later call. It raises the top by a tenth of the height, so a touch just above the
     * button still counts: with top 1000 and height 205, top becomes (int) 979.5 = 979. A missing
     * start button makes the first call throw.
     */
    boolean isInStartButton(MotionEvent event) {
        if (startButtonRect == null) {
            startButtonRect = new Rect();
            if(startButton == null) {
                throw new RuntimeException("no start button found!!!");
            }
            startButton.getGlobalVisibleRect(startButtonRect);
            if(startButtonRect.width()>0 && startButtonRect.height()>0) {
                startButtonRect.top -= startButtonRect.height()*0.1;
            }
        }

        // The event's raw coordinates are compared with the rectangle, not coordinates local to
        // the touched view.
        float touchX = event.getRawX();
        float touchY = event.getRawY();

        return  (touchX>=startButtonRect.left && touchX<=startButtonRect.right
                && touchY>=startButtonRect.top && touchY<=startButtonRect.bottom);
    }

    /**
     * Tears down in this order: removes the preview's children and drops the preview, hides the
     * progress bar, stops and releases the engine, then cancels the timer and resets progress.
     * RecorderLauncher.stop and the handler's two success paths call it.
     */
    public void release() {
        if (this.cameraPreview != null) {
            this.cameraPreview.removeAllViews();
        }
        this.cameraPreview = null;
        if(this.progressView != null)  {
            this.progressView.setVisibility(View.GONE);
        }
        if (engine != null) {
            engine.stopRecording();
            engine.release();
        }
        this.stopProgressTimer();
    }

    /**
     * Reads context, which only createView sets, so calling this earlier throws
     * NullPointerException.
     */
    String getResourceString(int id) {
        return this.context.getResources().getString(id);
    }

    /**
     * Does nothing when no timer exists, so the tick count and progress view are reset only
     * together with a live timer. purge drops the cancelled task from the timer's queue.
     */
    final void stopProgressTimer() {
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
            this.progressTimer.purge();
            this.progressTimer = null;
            this.progressTicks = 0;
            this.progressView.setProgress(0);
            this.progressView.setCancelling(false);
            this.progressView.setVisibility(View.GONE);
        }
    }
}
