package zxing.facescan;

import android.graphics.Bitmap;

import zxing.common.ProcessResultListener;

/**
 * Results of a face scan: the processed face saved (onProcess), then the final image (onSuccess),
 * or a cancel (onFail).
 */
public interface FaceScanListener {
    void onSuccess(Bitmap bitmap);

    void onProcess(String path, ProcessResultListener listener);

    void onFail();
}
