/*
 * Each DECODE message carries an NV21 frame in obj, with width and height in arg1 and arg2. The
 * handler wraps the whole frame as a luminance source, binarizes it and runs the reader, whose
 * hints are set once in the constructor. Exactly one message goes back per DECODE:
 * DECODE_SUCCEEDED with the Result, or DECODE_FAILED. This keeps CaptureActivityHandler's
 * one-frame-at-a-time loop going.
 */
package zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decodes preview frames (NV21, message DECODE) on the decode thread and reports each outcome to
 * CaptureActivityHandler.
 */
class DecodeHandler extends Handler {
    private final Handler resultHandler;
    private final MultiFormatReader reader = new MultiFormatReader();

    DecodeHandler(Looper looper, Handler resultHandler, Map<DecodeHintType, Object> hints) {
        super(looper);
        this.resultHandler = resultHandler;
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what != CaptureActivityHandler.DECODE) {
            return;
        }
        byte[] data = (byte[]) message.obj;
        int width = message.arg1;
        int height = message.arg2;
        Result result = null;
        try {
            // The crop is the full frame at offset 0,0, not mirrored; only the luminance bytes at
            // the start of the buffer are read.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame, or a frame of another size
        } finally {
            // Runs even when decoding throws, so state kept by decodeWithState never carries over
            // to the next frame.
            reader.reset();
        }
        if (result != null) {
            resultHandler.obtainMessage(CaptureActivityHandler.DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            resultHandler.sendEmptyMessage(CaptureActivityHandler.DECODE_FAILED);
        }
    }
}
