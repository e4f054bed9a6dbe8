/*
 * Posted by CaptureView.dismissPreview. Tells the callback captured at post time that the screen
 * was cancelled, and does nothing when no callback was set.
 */
package zxing.more;

import zxing.common.ResultCallback;

class DismissTask implements Runnable {
    final CaptureView captureView;
    final ResultCallback callback;

    DismissTask(CaptureView captureView, ResultCallback callback) {
        this.captureView = captureView;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
