/*
 * Lives on the main looper and drives the scan loop. The constructor builds the decode hints,
 * starts a worker HandlerThread with a DecodeHandler, starts the camera preview and requests the
 * first frame. The DecodeHandler answers each frame with DECODE_SUCCEEDED or DECODE_FAILED. A
 * failure requests the next frame; a success ends the loop and hands the Result to the callback.
 * After a success or quit, the running flag makes later messages do nothing.
 */
package zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Vector;

import zxing.camera.CameraManager;
import zxing.capture.ViewfinderResultPointCallback;

/**
 * Starts the preview of the open camera and, while the callback allows it, decodes its frames one
 * by one on a worker thread until a code is found. Message 0 goes to the UI handler once the
 * preview runs.
 */
public final class CaptureActivityHandler extends Handler {

    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;

    private final CaptureCallback callback;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private boolean running = true;

    public CaptureActivityHandler(CaptureCallback callback, Vector<BarcodeFormat> decodeFormats, String characterSet, Handler uiHandler) {
        super(Looper.getMainLooper());
        this.callback = callback;

        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        // A null or empty format list falls back to the eight formats listed here.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
                BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128,
                BarcodeFormat.CODE_39) : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Lets the reader report candidate points to the viewfinder while it searches a frame.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(callback.getViewfinderView()));
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), this, hints);

        // The preview must run before a frame is requested; message 0 then tells the UI that the
        // preview is up.
        CameraManager.getInstance().startPreview();
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(0);
        }
        restartPreviewAndDecode();
    }

    public CaptureActivityHandler(CaptureListener listener, Vector<BarcodeFormat> decodeFormats, String characterSet, Handler uiHandler) {
        this(new ListenerCallback(listener), decodeFormats, characterSet, uiHandler);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case DECODE_SUCCEEDED:
                // Cleared before the callback, so a late DECODE_FAILED cannot request another
                // frame.
                running = false;
                callback.handleDecode((Result) message.obj, null);
                break;
            case DECODE_FAILED:
                restartPreviewAndDecode();
                break;
        }
    }

    private void restartPreviewAndDecode() {
        // With decoding disabled no frame is requested, so no decode result arrives and the loop
        // stops here.
        if (callback.isDecodeEnabled()) {
            CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
            callback.drawViewfinder();
        }
    }

    /**
     * Stops the preview and the decoder and waits for the decode thread to end.
     */
    public void quitSynchronously() {
        quit();
        try {
            // Waits at most 500 ms. An interrupt is swallowed and the method simply returns.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
        }
    }

    public void quit() {
        running = false;
        CameraManager.getInstance().stopPreview();
        decodeThread.quit();
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
