/*
 * Maps each CaptureCallback call onto its CaptureListener counterpart. drawViewfinder becomes
 * onDecodeStart, so the listener hears about every new frame request.
 */
package zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

import zxing.capture.ViewfinderView;

/**
 * Lets CaptureActivityHandler serve a CaptureListener as a CaptureCallback.
 */
class ListenerCallback implements CaptureCallback {
    private final CaptureListener listener;

    ListenerCallback(CaptureListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return listener.getPreviewView();
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        listener.onDecoded(result, barcode);
    }

    @Override
    public void drawViewfinder() {
        listener.onDecodeStart();
    }

    @Override
    public Handler getHandler() {
        return listener.getHandler();
    }

    @Override
    public boolean isDecodeEnabled() {
        return listener.isScanningEnabled();
    }

    @Override
    public boolean isPreviewEnabled() {
        // CaptureListener has no preview switch, so the preview is always reported as enabled.
        return true;
    }
}
