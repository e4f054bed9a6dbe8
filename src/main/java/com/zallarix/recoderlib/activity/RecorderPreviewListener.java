/*
 * When the preview reports ready, lets the full-screen activity prepare its engine and logs the
 * camera id and preview size; the other preview callbacks do nothing. RecorderActivity.startCamera
 * registers a new one each time a camera opens.
 */
package com.zallarix.recoderlib.activity;

import com.zallarix.recoderlib.util.VideoLog;
import com.zallarix.recoderlib.widget.CameraPreviewView;

class RecorderPreviewListener implements CameraPreviewView.PreviewStateListener {

    final RecorderActivity activity;

    RecorderPreviewListener(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreviewReady() {
        activity.engine.prepareCamera();
        VideoLog.logDebug("摄像头 id" + "=" + activity.cameraId + ",cameraview height =" + activity.cameraPreview.getHeight() + ",width=" + activity.cameraPreview.getWidth());
    }

    @Override
    public void onSurfaceDestroyed() {}

    @Override
    public void onSurfaceChanged() {}

    @Override
    public void onFocusChanged(boolean forceCapture) {}
}
