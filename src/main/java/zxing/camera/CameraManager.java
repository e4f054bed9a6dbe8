package zxing.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.zallarix.recoderlib.util.CameraUtil;

import java.io.IOException;
import java.util.List;

/**
 * The one camera of the app, shared by the QR scanner and the face capture screen. It opens a
 * camera of the current facing on a surface, feeds preview frames to a decoder and takes the
 * pictures.
 */
public final class CameraManager {

    public interface TakeInterface {
        void onTake(String path, float touchX, float touchY);
    }

    private static CameraManager cameraManager;

    Context context;
    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int rotation = 0;
    private int flashMode = 0;
    private boolean previewing;

    private CameraManager() {
    }

    /**
     * Creates the manager on first use; context (the application) is where shots are kept.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        cameraManager.context = context;
    }

    public static CameraManager getInstance() {
        return cameraManager;
    }

    /**
     * Opens the back camera on the holder (QR scanning). The preview keeps the camera's own
     * orientation, which is upright on a landscape screen.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        open(null, holder);
    }

    /**
     * Opens the camera of the current facing on the holder, its preview turned upright on the
     * activity's display; a camera already open is kept.
     */
    public void openDriver(Activity activity, SurfaceHolder holder) throws IOException {
        open(activity, holder);
    }

    private void open(Activity activity, SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        int id = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? CameraUtil.findBackCameraId() : CameraUtil.findFrontCameraId();
        camera = id < 0 ? null : CameraUtil.openCamera(id);
        if (camera == null) {
            throw new IOException("no camera facing " + facing);
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            closeDriver();
            throw e;
        }
        rotation = activity == null ? 0 : CameraUtil.setCameraDisplayOrientation(activity, id, camera);
        Camera.Parameters parameters = camera.getParameters();
        String mode = flashMode == 1 ? Camera.Parameters.FLASH_MODE_AUTO : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Stops the preview and releases the camera, so it can be opened again (by the probe of the
     * next resume or by another app).
     */
    public void stopPreview() {
        closeDriver();
    }

    /**
     * The next preview frame goes to handler as message what, with the frame's width and height
     * as arg1 and arg2 and its NV21 bytes as obj.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new FrameCallback(handler, what));
        }
    }

    /**
     * Shoots the next preview frame into a JPEG file and hands its path and the frame's centre to
     * take.
     */
    public void takePicture(TakeInterface take) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new ShotCallback(this, take));
        }
    }

    public void switchCamera(Activity activity, SurfaceHolder holder) throws IOException {
        closeDriver();
        facing = facing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        open(activity, holder);
        startPreview();
    }

    /**
     * 1 lets the flash fire when a picture needs it, 0 keeps it off; applied when a camera opens.
     */
    public void setFlashMode(int mode) {
        flashMode = mode;
    }

    public Camera getCamera() {
        return camera;
    }

    public int getRotation() {
        return rotation;
    }
}
