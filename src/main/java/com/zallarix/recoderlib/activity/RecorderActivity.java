/*
 * Full-screen activity that records video while the start button is held. onCreate reads the
 * RecordParameters passed under "recorder_paras", builds an AvRecorder and sets up the views;
 * onResume opens the camera, and onPause and onDestroy release it. Touches on the start button
 * post messages to a RecorderHandler, which shares this activity's engine, timer, tick count and
 * views. On success that handler finishes with result code 23 and 0 under "small_recorder_result",
 * and the cancel button finishes with -1 there. A move off the button arms cancelling, so lifting
 * the finger then stops recording without a result.
 */
package com.zallarix.recoderlib.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zallarix.recoderlib.ResourceIds;
import com.zallarix.recoderlib.recorder.AvRecorder;
import com.zallarix.recoderlib.recorder.BaseRecorder;
import com.zallarix.recoderlib.util.CameraUtil;
import com.zallarix.recoderlib.util.FileUtil;
import com.zallarix.recoderlib.util.RecordParameters;
import com.zallarix.recoderlib.util.VideoLog;
import com.zallarix.recoderlib.widget.CameraPreviewView;
import com.zallarix.recoderlib.widget.ProgressView;

import java.util.Timer;

public class RecorderActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

    BaseRecorder engine = null;

    CameraPreviewView cameraPreview;
    TextView startButton;
    TextView infoView;
    private FrameLayout cameraContainer;
    ProgressView progressView;

    private TextView switchButton;
    private TextView cancelButton;
    int cameraId;

    /**
     * onCreate replaces this with the recorder time in seconds times 1000, e.g. 8 gives 8000 ms
     * and a limit of 80 ticks.
     */
    int maxDurationMs = 10000; //最多长10秒
    /**
     * Counts 100 ms ticks, so progressTicks * 100 is the elapsed time in ms; only
     * resetRecordingState zeroes it.
     */
    int progressTicks = 0; //每0.1秒一次进展ticks
    private String recordPath = null;
    /**
     * True once a counted move lands outside the start button, so the ending up or cancel event
     * sends message 2 instead of 3.
     */
    private boolean inCancelArea = false;

    /**
     * Y, in the touched view's own coordinates, of the last point that counted as a move.
     */
    private float touchDownY;
    private int touchSlop;
    private Rect startButtonRect;

    Timer progressTimer = null;

    private RecordParameters parameters = null;

    boolean useFrontCamera = false;

    /**
     * Bound to the Looper of the thread constructing the activity, so all messages, including
     * those posted from the timer thread, are handled there.
     */
    Handler handler = new RecorderHandler(this);

    @Override
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // An intent without extras makes getExtras() null and this line throw.
        // RecorderLauncher.launch puts the parameters under this key.
        parameters = (RecordParameters) this.getIntent().getExtras().getSerializable("recorder_paras");
        maxDurationMs = parameters.getRecorderTime() * 1000;
        this.recordPath = parameters.getRecorderPath();
        engine = new AvRecorder(this, this.recordPath,  parameters);
        // The camera is not opened here but in onResume.
        cameraId = CameraUtil.findBackCameraId();
        initViews();
    }

    private void initViews() {
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        setContentView(ResourceIds.LayoutRes.activity_record);
        cameraPreview = (CameraPreviewView)findViewById(ResourceIds.IdRes.camera_preview);
        cameraContainer = (FrameLayout)findViewById(ResourceIds.IdRes.fl_camera);
        switchButton = (TextView)findViewById(ResourceIds.IdRes.tv_switch);
        // Sizes the camera container to the full display width and half its height, e.g. 1080 x
        // 1920 gives 1080 x 960.
        ViewGroup.LayoutParams params = cameraContainer.getLayoutParams();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        params.width = width;
        params.height = height/2;
        cameraContainer.setLayoutParams(params);
        infoView = (TextView)findViewById(ResourceIds.IdRes.info);
        startButton = (TextView)findViewById(ResourceIds.IdRes.startBtn);
        cancelButton = (TextView)findViewById(ResourceIds.IdRes.cancel);
        progressView = (ProgressView)findViewById(ResourceIds.IdRes.progressBar);
        // Progress is in milliseconds: the handler sets ticks * 100, so the bar is full exactly at
        // maxDurationMs.
        progressView.setMax(maxDurationMs);

        cancelButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        startButton.setOnTouchListener(this);
    }

    /**
     * On failure only logs and returns false and leaves the preview without a camera; onResume and
     * onClick do not look at the result.
     */
    private boolean startCamera() {
        boolean ok = true;
        if (!engine.openCamera(cameraId)) {
            ok = false;
            VideoLog.logDebug("摄像头不可用");
        }
        else {
        	cameraPreview.setCamera(engine.getCamera(), cameraId, false);
        	cameraPreview.setPreviewStateListener(new RecorderPreviewListener(this));
        }
        return ok;
    }

    @Override
    protected void onResume() {

        VideoLog.logDebug("RecorderActivity onResume ");
        // Opens the camera on every resume, because onPause releases the engine.
        startCamera();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Releases the camera on every pause; resetRecordingState then cancels any tick timer so
        // no new ticks are scheduled while paused.
        cameraPreview.removeAllViews();
        engine.release();
        resetRecordingState();
        VideoLog.logDebug("RecorderActivity onPause ");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (engine != null) {
            // The flag is read before stopRecording and release run, so it tells whether a
            // recording was still in progress; only then is the file at engine.getPath() deleted.
            boolean recording = engine.isRecording();
            cameraPreview.removeAllViews();
            engine.stopRecording();
            engine.release();
            if (recording) {
                //录制的对象都已经释放，意味着录制没有成功，删除该文件
                FileUtil.deleteFile(engine.getPath());
            }
        }
        resetRecordingState();
        VideoLog.logDebug("RecorderActivity onDestroy ");
        super.onDestroy();
    }

    /**
     * Acts only while a tick timer exists: it cancels and purges the timer, zeroes the tick count
     * and sets the progress bar back to 0, not cancelling and invisible.
     */
    final void resetRecordingState() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
            progressTicks = 0;
            progressView.setProgress(0);
            progressView.setCancelling(false);
            progressView.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Same test as HalfRecorderController.isInStartButton: the rectangle is measured once and
     * cached, with its top raised by a tenth of the button height, e.g. height 150 moves the top
     * up 15 px.
     */
    private boolean isInStartButton(MotionEvent event) {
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

        float touchX = event.getRawX();
        float touchY = event.getRawY();

        return  (touchX>=startButtonRect.left && touchX<=startButtonRect.right
                && touchY>=startButtonRect.top && touchY<=startButtonRect.bottom);
    }

    /**
     * Posts message 1 only when the engine is idle, so a second press doesn't start the engine and
     * timer again.
     */
    private void startRecording() {
        if (!engine.isRecording()) {
            Message msg = handler.obtainMessage(1);
            handler.sendMessage(msg);
        }
    }

    String getResourceString(int id) {
        return getResources().getString(id);
    }

    @Override
    public void onClick(View v) {
        // Finishes with result code 23 and -1 under "small_recorder_result", the same code and key
        // the handler uses for 0 on success.
        if(v.getId() == ResourceIds.IdRes.cancel) {
            Intent intent = new Intent();
            intent.putExtra("small_recorder_result", -1);
            setResult(23, intent);
            finish();
        }
        else if(v.getId() == ResourceIds.IdRes.tv_switch) {
            // Toggles the camera side and picks the matching id. The old camera is released and
            // the preview cleared before startCamera opens the new one. RecorderHandler later
            // passes this flag to engine.startRecording.
            useFrontCamera = !useFrontCamera;
            cameraId = useFrontCamera ? CameraUtil.findFrontCameraId() : CameraUtil.findBackCameraId();
            engine.releaseCamera();
            cameraPreview.removeAllViews();
            startCamera();//每次切换摄像头时，重新打开摄像头
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Baseline for the touch-slop test on later moves.
                touchDownY = event.getY();
                // A new press starts on the button, whatever the last gesture left.
                inCancelArea = false;
                startRecording();
                break;
            // Up and cancel end the gesture alike: message 2 when the last counted move was
            // outside the button, message 3 otherwise.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Message msg;
                if(inCancelArea) {
                    msg = handler.obtainMessage(2);
                }
                else {
                    msg = handler.obtainMessage(3);
                }
                handler.sendMessage(msg);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                // Moves closer than the system touch slop to the last counted point change
                // nothing; with a slop of 24 px, a move from y 300 to 310 is skipped.
                if(Math.abs(moveY-touchDownY)<touchSlop){
                    break;
                }
                //move的移动过程一直会回调
                touchDownY = moveY;
                // Inside the button the bar turns green with the slide-up hint; outside,
                // inCancelArea is set and the bar turns red with the release hint.
                if(isInStartButton(event)){
                    inCancelArea =false;
                    infoView.setText(getResourceString(ResourceIds.StringRes.upper_slide_cancel));
                    infoView.setVisibility(View.VISIBLE);
                    progressView.setProgressColor(Color.GREEN);
                } else {
                    inCancelArea =true;
                    infoView.setVisibility(View.VISIBLE);
                    progressView.setProgressColor(Color.RED);
                    infoView.setText(getResourceString(ResourceIds.StringRes.let_go_off));
                }
                break;
        }
        return true;
    }


}
