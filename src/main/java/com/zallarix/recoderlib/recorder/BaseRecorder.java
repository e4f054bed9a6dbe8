/*
 * Base for recorders: it holds the output path, the owning activity, the open camera with its id,
 * and the recording flag that subclasses set. Subclasses implement start, stop, camera preparation
 * and release. openCamera has to succeed before prepareCamera has a camera to configure.
 * releaseCamera detaches the preview callback before stopping and releasing the camera.
 */
package com.zallarix.recoderlib.recorder;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Vibrator;

import com.zallarix.recoderlib.util.CameraUtil;

public abstract class BaseRecorder {
    protected String path = null;
    protected Activity activity = null;
    protected boolean recording = false;
    protected Camera camera = null;
    protected int cameraId = -1;

    public BaseRecorder(Activity activity,String path){

        this.activity = activity;

        this.path = path;
    }

    public boolean openCamera(int cameraId){

        boolean result = false;

        try {

            // The id is stored even when opening fails, and any exception leads to a false result.
            this.cameraId = cameraId;

            camera = CameraUtil.openCamera(cameraId);

            if(camera != null){

                result = true;
            }
        }catch (Exception e){

        }

        return result;
    }

    public Camera getCamera(){

        return camera;
    }

    protected void vibrate(){

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Any vibration already running is cancelled so that each call gives one fresh 200 ms
        // pulse.
        vibrator.cancel();
        vibrator.vibrate(200);
    }

    /**
     * 释放Camera
     */
    public void releaseCamera() {

        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Cleared so that later calls, prepareCamera included, see that no camera is held.
            camera = null;
        }
    }

    public boolean isRecording(){

        return recording;
    }

    public String getPath(){

        return path;
    }

    public abstract void startRecording(boolean isLandscape,boolean isFrontCamera);

    public abstract void stopRecording();

    public abstract void prepareCamera();

    /**
     * 释放底层
     */
    public abstract void release();
}
