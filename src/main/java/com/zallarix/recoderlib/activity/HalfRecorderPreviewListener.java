/*
 * When the inline preview reports ready, asks the controller's engine to prepare the camera and
 * logs the camera id, preview size and screen width; the other three preview callbacks do nothing.
 * HalfRecorderController.startCamera registers one after each successful open.
 */
package com.zallarix.recoderlib.activity;

import com.zallarix.recoderlib.util.VideoLog;
import com.zallarix.recoderlib.widget.CameraPreviewView;

class HalfRecorderPreviewListener implements CameraPreviewView.PreviewStateListener {

    final HalfRecorderController controller;

    HalfRecorderPreviewListener(HalfRecorderController controller) {
        this.controller = controller;
    }

    @Override
    public void onPreviewReady() {
        controller.engine.prepareCamera();
        int screenWidth = controller.context.getResources().getDisplayMetrics().widthPixels;
        VideoLog.logDebug("摄像头 id" + "=" + controller.cameraId + ",cameraview height =" + controller.cameraPreview.getHeight()
                + ",width=" + controller.cameraPreview.getWidth() + ",screen width=" + screenWidth);
    }

    @Override
    public void onSurfaceDestroyed() {}

    @Override
    public void onSurfaceChanged() {}

    @Override
    public void onFocusChanged(boolean forceCapture) {}
}
