package zxing.more;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageRotateUtil {

    /**
     * Degrees (0..359) a shot of the camera turns to stand upright: the camera's display
     * rotation.
     */
    public static int getRotationDegrees(Activity activity, int cameraRotation) {
        return (cameraRotation % 360 + 360) % 360;
    }

    /**
     * Turns the raw shot upright around the touch point; the same bitmap when it needs no turn or
     * the copy can't be made.
     */
    public static Bitmap rotateBitmap(Activity activity, Bitmap bitmap, int rotation, float touchX, float touchY) {
        int degrees = getRotationDegrees(activity, rotation);
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, touchX, touchY);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }
}
