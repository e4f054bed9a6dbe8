package zxing.common;

import android.graphics.Bitmap;

/**
 * Results of the capture screen (zxing.more.CaptureView), delivered on the main thread.
 */
public interface ResultCallback {
    void onCancel();

    void onBitmap(Bitmap bitmap);

    /**
     * The processed image was saved at path; listener tells the editor whether it was accepted.
     */
    void onSaved(String path, ProcessResultListener listener);
}
