package zxing.scan;

/**
 * Results of the QR scanner (zxing.capture.CaptureView), delivered on the main thread. onStart
 * reports a cancel or an empty code; type is 2 for a camera decode, 1 for a picked image.
 */
public interface ScanCallback {
    void onStart();

    void onResult(int type, String text);
}
