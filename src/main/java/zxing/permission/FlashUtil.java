/*
 * Switches a camera's torch by setting its flash mode. Both public calls share one helper, which
 * first checks that the camera lists the mode and reports any failure as false instead of
 * throwing.
 */
package zxing.permission;

import android.hardware.Camera;

import java.util.List;

/**
 * Torch on or off through the camera's parameters. False when there is no camera or it has no
 * torch.
 */
public class FlashUtil {

    public static boolean turnOn(Camera camera) {
        return setFlashMode(camera, Camera.Parameters.FLASH_MODE_TORCH);
    }

    public static boolean turnOff(Camera camera) {
        return setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
    }

    private static boolean setFlashMode(Camera camera, String mode) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            // A null list means the camera reports no flash modes at all, so a torch request on
            // such a camera ends here with false.
            if (modes == null || !modes.contains(mode)) {
                return false;
            }
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
