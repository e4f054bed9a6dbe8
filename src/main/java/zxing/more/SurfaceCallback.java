/*
 * Tracks the preview surface. Creation marks it ready and opens the camera once. Destruction
 * clears the flag so the next startPreview registers a new callback.
 */
package zxing.more;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
    final CaptureView captureView;

    SurfaceCallback(CaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        captureView.surfaceReady = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!captureView.
                surfaceReady
        ) {
            captureView.surfaceReady = true;
            captureView.openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
}
