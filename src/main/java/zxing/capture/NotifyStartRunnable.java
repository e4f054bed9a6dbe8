/*
 * Calls onStart on the captured callback. CaptureView posts it on cancel, on an empty decode and
 * when a show replaces an earlier session.
 */
package zxing.capture;

import zxing.scan.ScanCallback;

class NotifyStartRunnable implements Runnable {

    private final ScanCallback callback;
    final  CaptureView owner;

    NotifyStartRunnable(CaptureView owner, ScanCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onStart();
        }
    }
}
