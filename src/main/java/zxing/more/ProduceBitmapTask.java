/*
 * Posted by CaptureView.deliverBitmap. Hands the edited bitmap to the callback captured at post
 * time, and drops it when that callback was null.
 */
package zxing.more;

import android.graphics.Bitmap;

import zxing.common.ResultCallback;

class ProduceBitmapTask implements Runnable {
    final CaptureView captureView;
    final ResultCallback callback;
    final Bitmap bitmap;

    ProduceBitmapTask(CaptureView captureView, ResultCallback callback, Bitmap bitmap) {
        this.captureView = captureView;
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onBitmap(bitmap);
        }
    }
}
