/*
 * Encodes text as a UTF-8 QR code with MultiFormatWriter, then turns the module matrix into an
 * ARGB_8888 bitmap pixel by pixel.
 */
package zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class BarcodeWriter {

    /**
     * A size x size QR code of text, black modules on color, margin in modules (negative is 0).
     */
    public static Bitmap encodeAsBitmap(String text, int size, int color, int margin) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, Math.max(margin, 0));
        BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        // The bitmap takes the matrix dimensions, which the writer may make larger than the
        // requested size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: pixel (x, y) sits at y * width + x, so (3, 2) in a 100-wide
                // matrix is index 203.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : color;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
