/*
 * Builds the camera screen once in the constructor and shares its fields with the small listener
 * and task classes of this package, which read and set them directly. Most lifecycle work is
 * posted through TaskRunner, so show, close and dismissPreview take effect later rather than
 * inside the call. isShown and paused gate onResume and onPause so each runs its body only on a
 * state change. surfaceReady decides whether startPreview opens the camera at once or waits for
 * SurfaceCallback. A taken picture goes to controller.show for editing, and CropCallback then
 * saves it, delivers it or returns to the preview.
 */
package zxing.more;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alexvasilkov.gestures.commons.CropAreaView;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.capture.lib.R;
import com.google.zxing.Result;

import java.io.IOException;

import zxing.camera.CameraManager;
import zxing.capture.ViewfinderView;
import zxing.common.ResultCallback;
import zxing.common.TaskRunner;
import zxing.decoding.CaptureActivityHandler;
import zxing.decoding.CaptureListener;
import zxing.permission.PermissionController;
import zxing.util.CropOverlayDrawer;
import zxing.util.DensityUtil;

/**
 * Hosts the camera capture screen inside a caller's RelativeLayout. show attaches it, onResume
 * and onPause toggle the camera, and close pauses, cleans and releases.
 */
public class CaptureView {
    /**
     * Decoder handler, built in openCamera only when null and quit and cleared in onPause, so each
     * resume gets a fresh one.
     */
    private CaptureActivityHandler handler;
    /**
     * Set to null by ReleaseTask as the last step of close.
     */
    Activity activity = null;
    CaptureController controller = null;
    /**
     * Caller's layout from the latest show; null before the first show and again after cleanData.
     */
    ViewGroup container = null;
    /**
     * Tasks capture this value when they are posted, so a DismissTask posted before cleanData
     * still reports to the old callback.
     */
    ResultCallback resultCallback = null;
    ImageEditConfig options = new ImageEditConfig();

    /**
     * Holds the inflated layout and is the only view added to and removed from container.
     */
    ViewGroup rootLayout = null;
    View coverLayout = null;
    PreviewFrameLayout previewFrame = null;
    ImageSurfaceView surfaceView = null;
    CropAreaView cropView = null;
    View finderView = null;
    View hintView = null;
    private View closeView = null;  // 关闭按钮
    private View confirmView = null; // 拍照
    private View albumView = null; // 从相册选取
    private View switchView = null; // 切换摄像头
    TextView hintText = null;

    /**
     * True from ShowTask until cleanData; onResume and onPause do nothing while it is false.
     */
    boolean isShown = false;  // 是否显示中
    /**
     * Starts true so that the first onResume after show opens the camera.
     */
    private boolean paused = true;

    private Handler uiHandler = null;
    /**
     * Set by SurfaceCallback while the surface exists; ConfirmClickListener and
     * SwitchClickListener take no camera action while it is false.
     */
    boolean surfaceReady;
    private PermissionController permissionController;

    public CaptureView(Activity activity) {
        super();
        this.activity = activity;
        DensityUtil.init(activity);
        controller = new CaptureController(activity);
        CameraManager.init(activity.getApplicationContext());

        rootLayout = new RelativeLayout(activity);
        // Attaches the inflated tree to rootLayout, so every findView call below searches that
        // tree.
        activity.getLayoutInflater().inflate(R.layout.layout_camera_2, rootLayout, true);

        coverLayout = findView(R.id.coverLayout);
        previewFrame = (PreviewFrameLayout) findView(R.id.previewFrameLayout);
        surfaceView = (ImageSurfaceView) findView(R.id.surfaceView);
        finderView = findView(R.id.finderView);
        hintView = findView(R.id.tvWaitHint);
        closeView = findView(R.id.ivClose);
        confirmView = findView(R.id.ivConfirm);
        albumView = findView(R.id.ivAlbum);
        switchView = findView(R.id.ivSwitch);
        hintText = (TextView) findView(R.id.tvHint);

        // Layers this surface as a media overlay: above an ordinary SurfaceView, but still behind
        // the window's own views.
        surfaceView.setZOrderMediaOverlay(true);

        // 图片编辑
        GestureImageView gestureImageView = (GestureImageView) findView(R.id.gestureView);
        cropView = (CropAreaView) findView(R.id.cropView);
        // Aspect 1.0 keeps the crop box square.
        cropView.setAspect(1.0f);
        cropView.a(1, 1);
        cropView.setIsDash(true);
        cropView.setImageView(gestureImageView);
        CropOverlayDrawer cropOverlayDrawer = new CropOverlayDrawer(cropView);
        cropOverlayDrawer.setEnabled(false);
        cropView.setDrawListener(cropOverlayDrawer);

        initListeners();

        // 默认打开界面的配置
        setOptions(ImageEditConfig.defaultConfig());

        // requestPermissions and onRequestPermissionsResult both go through this one instance.
        permissionController = new PermissionController();
    }

    /**
     * 设置界面的配置
     */
    public void setOptions(ImageEditConfig options) {
        // The title is read on the next onResume, flashMode on the next show and compressFormat
        // when CropCallback saves.
        this.options = options;
        controller.setOptions(this.options);
    }

    private View findView(int id) {
        return rootLayout.findViewById(id);
    }

    private void initListeners() {
        // uiHandler is bound to the main looper and is passed to every CaptureActivityHandler that
        // openCamera builds.
        uiHandler = new CaptureHandler(this, activity.getMainLooper());

        // 关闭事件
        closeView.setOnClickListener(new CloseClickListener(this));

        // 点击图片区域不会关闭预览图
        coverLayout.setOnClickListener(new EmptyClickListener(this));

        // 拍照事件
        confirmView.setOnClickListener(new ConfirmClickListener(this));

        // 从相册选图片
        albumView.setOnClickListener(new AlbumClickListener(this));

        // 切换摄像头
        switchView.setOnClickListener(new SwitchClickListener(this));

        // 剪裁框大小初始化和改变时的监听
        cropView.setAreaListener(new CropSizeListener(this));
    }

    /**
     * 打开界面
     *
     * @param container  容器
     * @param listener 操作结果监听
     */
    public void show(RelativeLayout container, ResultCallback listener) {
        // Returns at once; ShowTask attaches the view and starts the camera when TaskRunner runs
        // it.
        TaskRunner.post(new ShowTask(this, container, listener));
    }

    /**
     * 回收数据，通过 close 接口关闭退出调用
     */
    private void cleanData() {
        Log.i("qrCodeScan", "CaptureView, cleanData: " + this.container + ", " + rootLayout);
        // Detaching lets a later ShowTask add rootLayout again, since Android refuses to add a
        // view that already has a parent.
        if (this.container != null && rootLayout != null) {
            this.container.removeView(rootLayout);
        }

        container = null;
        resultCallback = null;
        // stopAndClean has already run onPause, so paused is true and the next show's onResume
        // will reopen the camera.
        isShown = false;

        if (controller != null) {
            controller.clear();
        }
    }

    // 关闭按钮事件
    final void dismissPreview() {
        // Only reports onCancel to the current callback and leaves the camera running, so callers
        // pair it with pauseAsync or stopAndClean.
        TaskRunner.post(new DismissTask(this, this.resultCallback));
    }

    /**
     * 将图片交给结果回调
     */
    void deliverBitmap(final Bitmap bitmap) {
        // The callback is captured now; ProduceBitmapTask calls onBitmap later, or does nothing if
        // no callback was set.
        TaskRunner.post(new ProduceBitmapTask(this, this.resultCallback, bitmap));
    }

    /**
     * Called by ProduceCallback with a non-null bitmap, because the log reads its width and
     * height; the show flag is only logged.
     */
    void onGotRawImage(boolean show, final Bitmap bitmap) {
        Log.i("qrCodeScan",
                "CameraView, onGotRawImage, " + bitmap
                        + ", rotateAngle: " + show
                        + ", " + ImageRotateUtil.getRotationDegrees(activity, CameraManager.getInstance().getRotation())
                        + ", bmW: " + bitmap.getWidth() + ", bmH: " + bitmap.getHeight());
        // 暂停预览界面
        onPause();
        // Preview is paused before the handoff. container is only assigned from show's
        // RelativeLayout, so the cast holds while shown; it is null after cleanData.
        controller.show((RelativeLayout) container, bitmap, new CropCallback(this));
    }


    /**
     * 暂停预览并清理
     */
    final void stopAndClean() {
        // Pauses first, while isShown is still true. Running cleanData first would clear isShown
        // and turn onPause into a no-op, leaving the handler and preview running.
        onPause();
        cleanData();
    }

    // 恢复预览
    public void onResume() {
        // paused turns false here, so a repeated call does nothing until onPause sets it back.
        if (isShown && paused) {
            paused = false;
            hintText.setText(options.title);
            // Probes the camera by opening and releasing it, then startPreview opens it directly
            // if the surface exists, or through SurfaceCallback.
            checkCameraPermission();
            startPreview();
        }
    }

    final void startPreview() {
        final SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        if (surfaceReady) {
            openCamera(surfaceHolder);
        } else {
            // Each call made while the surface is not ready adds another SurfaceCallback; the
            // surfaceReady check in surfaceCreated stops a second one from reopening the camera.
            surfaceHolder.addCallback(new SurfaceCallback(this));
        }
    }

    public void onPause() {
        Log.i("qrCodeScan", "CaptureView, onPause, " + isShown + ", " + paused);
        // Quitting and clearing handler makes openCamera build a new one on the next resume.
        if (isShown && !paused) {
            paused = true;
            if (handler != null) {
                handler.quit();
                handler = null;
            }
            CameraManager.getInstance().stopPreview();
        }
    }

    public void close() {
        // PauseTask is posted before ReleaseTask, which nulls activity.
        pauseAsync();
        TaskRunner.post(new ReleaseTask(this));
    }

    final void pauseAsync() {
        // Defers stopAndClean through TaskRunner instead of running it inside the caller.
        TaskRunner.post(new PauseTask(this));
    }

    final void requestPermissions() {
        // CapturePermissionCallback gets onGranted or onDenied once the host forwards the result
        // through onRequestPermissionsResult.
        permissionController.requestPermissions(activity, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                new CapturePermissionCallback(this));
    }

    // 检查相机权限
    final void checkCameraPermission() {
        // Both branches hide the wait hint; only a failed probe also hides the finder and shows a
        // toast.
        boolean isAllow = isCameraAvailable();
        Log.i("qrCodeScan", "checkPermission: " + isAllow);
        if (isAllow) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.GONE);
            finderView.setVisibility(View.GONE);
            Toast.makeText(activity, "请检查摄像头权限", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 检测是否有相机权限
     */
    private boolean isCameraAvailable() {
        boolean available = false;
        try {
            // Camera.open takes the first back-facing camera and returns null when there is none.
            // A throw, such as when the camera is busy or permission is missing, also counts as
            // unavailable.
            Camera camera = Camera.open();
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.release();
                available = true;
            }
        } catch (Exception e) {
        }
        return available;
    }

    void openCamera(SurfaceHolder surfaceHolder) {
        try {
            // A failed open returns before PreviewStartTask is posted or a handler is built.
            CameraManager.getInstance().openDriver(activity, surfaceHolder);
        } catch (IOException | RuntimeException ioe) {
            return;
        }
        try {
            // This read throws if the camera or its parameters are unavailable, which skips
            // posting PreviewStartTask.
            CameraManager.getInstance().getCamera().getParameters().getPreviewSize();
            TaskRunner.post(new PreviewStartTask(this));
        } catch (Exception e) {
        }
        // Built only when absent, since onPause clears it; a failure leaves handler null and shows
        // a toast.
        if (handler == null) {
            try {
                handler = new CaptureActivityHandler(new DecodeCallback(), null, null, uiHandler);
            } catch (Exception e) {
                Toast.makeText(activity, "开启摄像头失败", Toast.LENGTH_SHORT).show();
                handler = null;
            }
        }
    }

    /**
     * Decoder listener that reports scanning disabled and flash off, ignores decode events, and
     * supplies the finder view and current handler.
     */
    private class DecodeCallback implements CaptureListener {
        @Override
        public void onDecoded(Result rawResult, Bitmap bitmap) {

        }

        @Override
        public void onDecodeStart() {

        }

        @Override
        public boolean isScanningEnabled() {
            return false;
        }

        @Override
        public boolean isFlashOn() {
            return false;
        }

        @Override
        public ViewfinderView getPreviewView() {
            return (ViewfinderView) finderView;
        }

        @Override
        public Handler getHandler() {
            // Returns the live field, so after onPause this is null.
            return handler;
        }
    }

    /**
     * The host activity forwards its permission results here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionController.handleRequestResult(requestCode, permissions, grantResults);
    }
}
