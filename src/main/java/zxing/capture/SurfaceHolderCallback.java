/*
 * Opens the camera once the preview surface exists and records the surface's lifetime in
 * CaptureView.hasSurface, which startCamera reads to decide whether to open at once or wait.
 */
package zxing.capture;

import android.view.SurfaceHolder;

class SurfaceHolderCallback implements SurfaceHolder.Callback {
    final CaptureView owner;

    SurfaceHolderCallback(CaptureView owner) {
        this.owner = owner;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {


        // startCamera may register several callbacks. This check lets only the first one open the
        // camera for each surface.
        if (!owner.hasSurface) {


            owner.hasSurface = true;
            owner.initCamera(holder);
        }


    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        owner.hasSurface = false;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }
}
