/*
 * Switch camera button. It acts only while the surface is ready and a holder exists. Any Throwable
 * from switchCamera is caught and ignored, so the screen stays as it was.
 */
package zxing.more;

import android.view.SurfaceHolder;
import android.view.View;

import zxing.camera.CameraManager;

/**
 * 切换摄像头
 */

class SwitchClickListener implements View.OnClickListener {
    final CaptureView captureView;

    SwitchClickListener(CaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public void onClick(View v) {
        SurfaceHolder surfaceHolder = captureView.surfaceView.getHolder();
        if (captureView.surfaceReady && surfaceHolder != null) {
            try {
                CameraManager.getInstance().switchCamera(captureView.activity, surfaceHolder);
            } catch (Throwable t) {
            }
        }
    }
}
