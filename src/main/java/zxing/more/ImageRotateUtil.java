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
        return cameraRotation;
    }

    /**
     * Turns the raw shot upright around the touch point; the same bitmap when it needs no turn.
     */
    public static Bitmap rotateBitmap(Activity activity, Bitmap bitmap, int rotation, float touchX, float touchY) {
        if (bitmap == null || rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, touchX, touchY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
