/*
 * Calls CaptureActivityHandler makes into the scanning screen: viewfinder access, decode result,
 * redraw, and whether to keep decoding.
 */
package zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

import zxing.capture.ViewfinderView;

/**
 * The QR scanner's side of CaptureActivityHandler.
 */
public interface CaptureCallback {
    ViewfinderView getViewfinderView();

    void handleDecode(Result result, Bitmap barcode);

    void drawViewfinder();

    Handler getHandler();

    boolean isDecodeEnabled();

    boolean isPreviewEnabled();
}
