/*
 * A one-shot preview callback that posts the raw frame to a decoder's handler.
 */
package zxing.camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Hands one preview frame to a decoder's handler.
 */
class FrameCallback implements Camera.PreviewCallback {
    private final Handler handler;
    private final int what;

    FrameCallback(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size comes from the camera's parameters at delivery time, so the receiver can index
        // the NV21 bytes: width*height luma bytes, then interleaved chroma.
        Camera.Size size = camera.getParameters().getPreviewSize();
        handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
    }
}
