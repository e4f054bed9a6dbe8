package zxing.more.process;

import android.graphics.Bitmap;

/**
 * One step the editor runs on the cropped image; null means the image is not usable.
 */
public interface ImageProcessor {
    Bitmap process(Bitmap bitmap);
}
