package zxing.more.process;

import android.graphics.Bitmap;

/**
 * Turns the cropped face into the face image of width x height.
 */
public class FaceProcessor implements ImageProcessor {
    private final int width;
    private final int height;

    public FaceProcessor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
