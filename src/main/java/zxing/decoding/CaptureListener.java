package zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

import zxing.capture.ViewfinderView;

/**
 * The capture screen's side of CaptureActivityHandler; the same role as CaptureCallback.
 */
public interface CaptureListener {
    void onDecoded(Result result, Bitmap bitmap);

    void onDecodeStart();

    boolean isScanningEnabled();

    boolean isFlashOn();

    ViewfinderView getPreviewView();

    Handler getHandler();
}
