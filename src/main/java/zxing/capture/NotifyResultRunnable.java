/*
 * Delivers a scan result to the callback captured when it was posted. The type is 1 for an album
 * image and 2 for a live camera decode.
 */
package zxing.capture;

import zxing.scan.ScanCallback;

class NotifyResultRunnable implements Runnable {

    private final ScanCallback callback;
    private final int type;
    private final String result;
    final  CaptureView owner;

    NotifyResultRunnable(CaptureView owner, ScanCallback callback, int type, String result) {
        this.owner = owner;
        this.callback = callback;
        this.type = type;
        this.result = result;
    }

    @Override
    public void run() {
        // A null callback means nothing is reported.
        if (callback != null) {
            callback.onResult(type, result);
        }
    }
}
