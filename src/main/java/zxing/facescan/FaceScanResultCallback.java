/*
 * Adapts ResultCallback to FaceScanListener. A cancel becomes onFail and the final bitmap becomes
 * onSuccess. A saved processed image becomes onProcess, with its acceptance listener passed
 * through unchanged.
 */
package zxing.facescan;

import android.graphics.Bitmap;

import zxing.common.ProcessResultListener;
import zxing.common.ResultCallback;

/**
 * Passes the capture screen's results on to a FaceScanListener.
 */
class FaceScanResultCallback implements ResultCallback {
    final FaceScanListener listener;

    FaceScanResultCallback(FaceScanListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel() {
        listener.onFail();
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        listener.onSuccess(bitmap);
    }

    @Override
    public void onSaved(String path, ProcessResultListener processListener) {
        listener.onProcess(path, processListener);
    }
}
