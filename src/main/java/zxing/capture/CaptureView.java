/*
 * Hosts a full-screen QR scanning overlay. It builds its view tree once, attaches it to a caller's
 * RelativeLayout on show, and drives the camera preview, live decoding and decoding of album
 * images. The public entry points post their work through TaskRunner, and the host is expected to
 * forward onResume, onPause, onRequestPermissionsResult and onActivityResult here. A live decode
 * or a picked image ends in a ScanCallback result (type 2 for camera, 1 for album), followed by a
 * posted teardown that pauses the camera, detaches the overlay and releases the beep player. The
 * isShown and isPaused flags make resume and pause act once per transition.
 */
package zxing.capture;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import zxing.camera.CameraManager;
import zxing.decoding.BitmapLuminanceSource;
import zxing.decoding.CaptureActivityHandler;
import zxing.permission.PermissionController;
import zxing.scan.ScanCallback;
import zxing.common.TaskRunner;

public class CaptureView {



    /**
     * Top-level overlay container, built once in initViews. ShowViewRunnable adds it to
     * parentLayout and cleanData removes it.
     */
    RelativeLayout rootLayout;

    /**
     * Package-visible so CameraPermissionCallback can hide it and DecoderCallback can hand it to
     * the decode handler.
     */
    ViewfinderView viewfinder;


    /**
     * Fills rootLayout and holds the camera surface, the viewfinder and the tip text, stacked in
     * that order.
     */
    private RelativeLayout previewLayout;

    private SurfaceView surfaceView;

    private RelativeLayout titleBar;
    private LinearLayout bottomBar;



    /**
     * Clickable halves of the bottom bar. Each one gets its text, and an icon when both drawables
     * exist, in layoutButtons.
     */
    private RelativeLayout albumLayout;
    private RelativeLayout lightLayout;

    private Button cancelButton;
    private TextView scanText;

    /**
     * FlashClickListener sets its label from flashOn after each toggle.
     */
    TextView lightText = null;

    /**
     * Visible while the camera loads. ScanStateHandler hides it and shows tipText on message 0.
     */
    TextView loadingText = null;
    TextView tipText = null;
    private TextView albumText = null;


    Activity activity = null;
    /**
     * parentLayout and callback belong to the current show. cleanData sets both to null, and
     * ShowViewRunnable sets them again.
     */
    RelativeLayout parentLayout = null;
    ScanCallback callback = null;

    /**
     * True from ShowViewRunnable until cleanData. It gates close, onResume, onPause and
     * onActivityResult.
     */
    boolean isShown = false;

    /**
     * Starts true so the first onResume after a show goes ahead. onResume clears it and onPause
     * sets it, which stops a second start or close of the camera.
     */
    private boolean isPaused = true;

    /**
     * ScanStateHandler on the main looper, passed to CaptureActivityHandler in initCamera.
     */
    private Handler mainHandler = null;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * Non-null while live decoding runs. initCamera creates it, and onPause quits it and sets it
     * to null.
     */
    private CaptureActivityHandler decodeHandler;

    /**
     * Torch state as last confirmed by FlashClickListener.
     */
    boolean flashOn = false;




    /**
     * Builds the view tree once and initialises CameraManager with the application context.
     * Nothing is attached until show.
     */
    public CaptureView(Activity activity) {
        this.activity = activity;
        initViews();
    }


    /**
     * Re-parenting, resuming and the permission request all happen in ShowViewRunnable. A show
     * into a different parent while already shown tears the earlier session down first.
     */
    public void show(RelativeLayout parent, final ScanCallback callback) {
        TaskRunner.post(new ShowViewRunnable(this, parent, callback));
    }

    /**
     * Does nothing when not shown. Otherwise teardown is posted, not run inline.
     */
    public void close() {
        if (isShown) {
            postDestroy();
        }
    }

    /**
     * The callback is captured when posting, so a later cleanData that sets the field to null does
     * not stop the onStart from firing.
     */
    final void notifyStart() {
        TaskRunner.post(new NotifyStartRunnable(this, this.callback));
    }

    /**
     * As with notifyStart, the callback is captured now, so the result still arrives after the
     * posted teardown clears the field.
     */
    private void notifyResult(final int type, final String result) {
        TaskRunner.post(new NotifyResultRunnable(this, this.callback, type, result));
    }


    /**
     * Builds the whole overlay once: the preview fills the root, a 48dp black title bar sits at
     * the top with a centred title and a cancel button on the right, a 58dp black bottom bar holds
     * the album and light halves, and a loading text is centred.
     */
    private void initViews() {
        // CameraManager is initialised with the application context, not with the Activity.
        CameraManager.init(this.activity.getApplicationContext());

        this.rootLayout = new RelativeLayout(this.activity);

        this.previewLayout = new RelativeLayout(this.activity);
        // Views get small fixed ids. The ids of albumText (1) and lightText (2) are needed by the
        // ABOVE rules in layoutButtons.
        this.previewLayout.setId(4);

        LayoutParams rootLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);



        this.surfaceView = new SurfaceView(this.activity);
        surfaceView.setZOrderMediaOverlay(true);
        LayoutParams surfaceLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        surfaceLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        this.viewfinder = new ViewfinderView(this.activity);
        viewfinder.setId(3);
        LayoutParams viewLLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        viewLLP.addRule(RelativeLayout.CENTER_IN_PARENT);


        this.tipText = new TextView(this.activity);
        tipText.setText("将取景框对准二维码即可自动扫描");
        this.tipText.setTextColor(Color.WHITE);
        LayoutParams tipLLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipLLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tipLLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // A 78dp margin puts the tip 20dp above the 58dp bottom bar, so the bar does not cover it.
        tipLLP.bottomMargin = zxing.util.DensityUtil.dp2px(78, this.activity);



        previewLayout.addView(this.surfaceView, surfaceLP);
        previewLayout.addView(this.viewfinder, viewLLP);
        previewLayout.addView(this.tipText, tipLLP);


        this.rootLayout.addView(this.previewLayout, rootLayoutParams);




        // 顶部bar的高度为 48dp
        this.titleBar = new RelativeLayout(this.activity);
        int titleBarHeight = zxing.util.DensityUtil.dp2px(48, this.activity);
        LayoutParams barLP = new LayoutParams(LayoutParams.MATCH_PARENT, titleBarHeight);
        this.titleBar.setBackgroundColor(Color.BLACK);
        barLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);


        this.scanText = new TextView(this.activity);
        scanText.setText("扫一扫");
        scanText.setTextColor(Color.WHITE);
        scanText.setTextSize(zxing.util.DensityUtil.dp2px(8, this.activity));
        LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.titleBar.addView(this.scanText, tlp);


        this.cancelButton = new Button(this.activity);
        cancelButton.setText("取消");
        cancelButton.setTextColor(Color.WHITE);
        // Removing the default button background leaves only the white text on the black bar.
        cancelButton.setBackgroundDrawable(null);
        cancelButton.setTextSize(zxing.util.DensityUtil.dp2px(5, this.activity));
        LayoutParams btnLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnLP.addRule(RelativeLayout.CENTER_VERTICAL);
        btnLP.rightMargin = zxing.util.DensityUtil.dp2px(8, this.activity);
        this.titleBar.addView(this.cancelButton, btnLP);


        this.loadingText = new TextView(this.activity);
        loadingText.setText("摄像头加载中...");
        loadingText.setTextColor(Color.WHITE);
        loadingText.setTextSize(zxing.util.DensityUtil.dp2px(5, this.activity));
        LayoutParams loadingLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        loadingLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loadingLP.addRule(RelativeLayout.CENTER_VERTICAL);
        this.rootLayout.addView(loadingText, loadingLP);




        // 底部的bar的高度为58dp
        this.bottomBar = new LinearLayout(this.activity);     // 相册，闪光灯
        this.bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        // Children are laid out without text-baseline alignment, so each half keeps its full
        // height.
        this.bottomBar.setBaselineAligned(false);
        int bottomBarHeight = zxing.util.DensityUtil.dp2px(58, this.activity);
        LayoutParams linearLP = new LayoutParams(LayoutParams.MATCH_PARENT, bottomBarHeight);
        linearLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.bottomBar.setBackgroundColor(Color.BLACK);


        this.albumLayout = new RelativeLayout(this.activity);
        LinearLayout.LayoutParams albumLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Both halves have weight 1, so the width left over is split between them equally.
        albumLayoutParams.weight = 1.0f;

        this.albumText = new TextView(this.activity);
        albumText.setId(1);
        albumText.setText("相册");
        albumText.setTextColor(Color.WHITE);



        this.lightLayout = new RelativeLayout(this.activity);
        LinearLayout.LayoutParams lightLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lightLayoutParams.weight = 1.0f;

        this.lightText = new TextView(this.activity);
        lightText.setId(2);
        lightText.setText("开灯");
        lightText.setTextColor(Color.WHITE);

        // Bound to the Activity's main looper, so its handleMessage runs on the UI thread and can
        // touch views.
        this.mainHandler = new ScanStateHandler(this, this.activity.getMainLooper());
        setListeners();
        layoutButtons();


        bottomBar.addView(albumLayout, albumLayoutParams);
        bottomBar.addView(lightLayout, lightLayoutParams);


        // The bars are added after the preview and the loading text, so they draw over the top and
        // bottom edges of the preview.
        this.rootLayout.addView(this.titleBar, barLP);
        this.rootLayout.addView(this.bottomBar, linearLP);

        // No preview surface exists yet. SurfaceHolderCallback sets this when the surface is
        // created and clears it when the surface is destroyed.
        hasSurface = false;

        permissionHelper = new PermissionController();

    }


    /**
     * Each listener keeps a reference to this CaptureView and reads or changes its package-visible
     * fields.
     */
    private void setListeners() {
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
        this.albumLayout.setOnClickListener(new PickPhotoClickListener(this));
        this.lightLayout.setOnClickListener(new FlashClickListener(this));
    }


    /**
     * Looks up drawables named photo and light in the host app's resources. getIdentifier returns
     * 0 when one is missing, and then both buttons fall back to centred text only. Otherwise each
     * text sits at the bottom of its half with its icon directly above it.
     */
    private void layoutButtons() {
        int photoResId = activity.getResources().getIdentifier("photo", "drawable", activity.getPackageName());
        int lightResId = activity.getResources().getIdentifier("light", "drawable", activity.getPackageName());

        boolean hideImages = photoResId == 0 || lightResId == 0;  // 如果没有图片资源，则显示文字

        if (hideImages) {
            RelativeLayout.LayoutParams lightLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lightLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            RelativeLayout.LayoutParams alLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            alLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            albumLayout.addView(albumText, alLayoutParams);
            lightLayout.addView(lightText, lightLayoutParams);

            return;
        }



        RelativeLayout.LayoutParams lightTextLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lightTextLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lightTextLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        RelativeLayout.LayoutParams albumTextLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        albumTextLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        albumTextLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);


        ImageView photo = new ImageView(activity);
        photo.setImageResource(photoResId);
        RelativeLayout.LayoutParams photoLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        photoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The ABOVE rule refers to albumText's id (1), so albumText must keep a non-zero id.
        photoLayoutParams.addRule(RelativeLayout.ABOVE, albumText.getId());


        ImageView light = new ImageView(activity);
        light.setImageResource(lightResId);
        RelativeLayout.LayoutParams lightLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lightLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lightLayoutParams.addRule(RelativeLayout.ABOVE, lightText.getId());


        this.albumLayout.addView(albumText, albumTextLP);
        this.albumLayout.addView(photo, photoLayoutParams);

        this.lightLayout.addView(lightText, lightTextLP);
        this.lightLayout.addView(light, lightLayoutParams);
    }




    /**
     * Runs only on the change from paused to resumed while shown. ShowViewRunnable calls it on
     * every show and the host may call it too, and the isPaused check keeps the two from starting
     * the camera twice.
     */
    public void onResume() {
        Log.i("qrCodeScan", "CaptureView, onResume, " + this.isShown + ", " + this.isPaused);
        if (this.isShown && this.isPaused) {
            this.isPaused = false;
        } else {
            return;
        }

        // The probe opens and releases the camera, so it runs before startCamera lets
        // CameraManager open the camera.
        updateCameraView();
        startCamera();
    }

    private PermissionController permissionHelper;

    /**
     * Camera and both storage permissions are requested together. CameraPermissionCallback
     * receives the outcome and starts the camera on grant.
     */
    final void checkCameraPermission() {
        Log.i("qrCode", "resumeCheckCamera ");
        this.permissionHelper.requestPermissions(this.activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new CameraPermissionCallback(this));
    }

    /**
     * Hands the result to PermissionController, which matches it to the pending request and calls
     * CameraPermissionCallback.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.permissionHelper.handleRequestResult(requestCode, permissions, grantResults);
    }


    /**
     * If the surface already exists, the camera opens at once. Otherwise a SurfaceHolderCallback
     * opens it in surfaceCreated. The beep and vibration settings are then refreshed for this
     * session.
     */
    final void startCamera() {
        SurfaceHolder surfaceHolder = this.surfaceView.getHolder();
        // PUSH_BUFFERS is required for camera preview on early Android versions and is ignored on
        // newer ones.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(new SurfaceHolderCallback(this));
        }



        decodeFormats = null;
        characterSet = null;

        // The beep plays only in normal ringer mode, so silent or vibrate mode keeps the sound
        // off. Vibration is enabled on every start.
        playBeep = true;
        AudioManager audioService = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeep();
        vibrate = true;
    }


    /**
     * Runs only when shown and not yet paused. The decode handler is quit and dropped before
     * CameraManager closes the driver, and initCamera builds a new handler on the next start.
     */
    public void onPause() {
        Log.i("qrCodeScan", "CaptureView, onPause, " + this.isShown + ", " + this.isPaused);
        if (this.isShown && !this.isPaused) {
            this.isPaused = true;
        } else {
            return;
        }


        if (decodeHandler != null) {
            decodeHandler.quitSynchronously();
            decodeHandler = null;
        }

        CameraManager.getInstance().closeDriver();

    }

    /**
     * Detaches the overlay and drops the caller's parent and callback. The view tree is kept for
     * the next show.
     */
    private void cleanData() {
        Log.i("qrCodeScan", "CaptureView, cleanData: " + this.parentLayout + ", " + this.rootLayout);
        if (this.parentLayout != null && this.rootLayout != null) {
            this.parentLayout.removeView(this.rootLayout);
        }

        this.parentLayout = null;
        this.callback = null;
        this.isShown = false;
    }


    /**
     * Opening failures (IOException or RuntimeException) return quietly and leave no decode
     * handler.
     */
    void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException re) {

            return;
        }
        // A handler that already exists is reused. Only onPause clears it, so one handler serves a
        // session.
        if (decodeHandler == null) {
            try {
                // If construction throws, a short toast is shown and the handler stays null.
                decodeHandler = new CaptureActivityHandler(new DecoderCallback(), decodeFormats, characterSet, mainHandler);
            } catch (Exception e) {
                Toast.makeText(this.activity, "开启摄像头失败", Toast.LENGTH_SHORT).show();
                decodeHandler = null;
            }
        }
    }

    boolean hasSurface;
    private boolean playBeep;
    private boolean vibrate;
    private MediaPlayer beepPlayer;

    /**
     * Built once per CaptureView and attached to each new beep player.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(this);


    /**
     * Creates the player at most once per session, and only when the beep is allowed.
     * setVolumeControlStream makes the hardware volume keys adjust the music stream the player
     * uses.
     */
    private void initBeep() {
        if (playBeep && beepPlayer == null) {
            this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepListener);
        }
    }


    /**
     * Plays the beep when a player exists and the ringer allowed it, then vibrates for 200 ms when
     * vibrate is set.
     */
    private void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }


    /**
     * On success only the loading text is shown. ScanStateHandler later swaps it for the tip.
     */
    final void updateCameraView() {
        if (isCameraAvailable()) {
            this.loadingText.setVisibility(View.VISIBLE);
        } else {
            Log.i("qrCode", "checkPermission , this is not reachable");
            this.loadingText.setVisibility(View.GONE);
            this.tipText.setVisibility(View.GONE);
            this.viewfinder.setVisibility(View.GONE);
            Toast.makeText(this.activity, "请检查摄像头权限", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Opens and immediately releases the default camera. Any exception, including a missing
     * permission, yields false. Camera.open returns null when there is no back-facing camera,
     * which also yields false.
     */
    private boolean isCameraAvailable() {
        Camera camera = null;
        boolean hasPermission = false;
        try {
            camera = Camera.open();
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.release();
                hasPermission = true;
            }
        } catch (Exception e) {

        }
        return hasPermission;
    }


    /**
     * Adapter through which CaptureActivityHandler reaches this view: the viewfinder, the current
     * decode handler and delivery of results. Decoding and preview are always reported as enabled.
     */
    private  class DecoderCallback implements  zxing.decoding.CaptureCallback {

        @Override
        public ViewfinderView getViewfinderView() {
            return CaptureView.this.viewfinder;
        }

        @Override
        public void handleDecode(Result result, Bitmap barcode) {
            handleDecodeResult(result, barcode);
        }

        @Override
        public void drawViewfinder() {
            CaptureView.this.viewfinder.drawViewfinder();
        }

        @Override
        public Handler getHandler() {
            // Returns the current decodeHandler, which is null after onPause.
            return CaptureView.this.decodeHandler;
        }

        @Override
        public boolean isDecodeEnabled() {
            return true;
        }

        @Override
        public boolean isPreviewEnabled() {
            return true;
        }

    }


    /**
     * Beeps and vibrates first, then either reports the text as type 2 or, for an empty text,
     * shows a toast and fires onStart. Both paths post the teardown.
     */
    private void handleDecodeResult(Result rawResult, Bitmap barcode) {
        playBeepAndVibrate();


        String resultString = rawResult.getText();
        if (resultString.equals("")) {
            Toast.makeText(this.activity, "Scan failed!", Toast.LENGTH_SHORT).show();
            notifyStart();
        } else {
            notifyResult(2, resultString);
        }

        postDestroy();
    }


    /**
     * Path for album decodes: type 1, and no beep or vibration. Like the live path, it always
     * posts the teardown.
     */
    private void handleText(String resultString) {
        if (resultString.equals("")) {
            Toast.makeText(this.activity, "Scan failed!", Toast.LENGTH_SHORT).show();
            notifyStart();
        } else {
            notifyResult(1, resultString);
        }

        postDestroy();
    }


    /**
     * Reads the file into a Bitmap, shrinks it if large, and runs ZXing's MultiFormatReader with a
     * UTF-8 character-set hint. Any read, scale or decode failure, including ZXing's
     * NotFoundException when no code is found, is printed and yields null.
     */
    private String decodeFile(String filePath) {
        if (filePath == null && "".equals(filePath)) {
            return null;
        }


        Bitmap bitmap = null;
        try {
            FileInputStream in = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // Shrinking needs the file itself because the rule uses the file size on disk, not
            // only the pixel size.
            bitmap = shrinkIfNeeded(bitmap, new File(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            return null;
        }


        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");


        try {
            BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);

            // HybridBinarizer turns the luminance values into black and white with local
            // thresholds before the reader looks for codes.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            MultiFormatReader reader = new MultiFormatReader();
            Result result = reader.decode(binaryBitmap, hints);

            reader.reset();

            return result.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }


    /**
     * Only bitmaps wider or taller than 250 px are candidates. They are scaled when the aspect
     * ratio exceeds 2:1 or the file is over 500 KB (512000 bytes), and the scale fits both sides
     * within 250 px. Example: 1000x3000 px has a ratio of 3, so scale = min(0.25, 0.0833) =
     * 0.0833, giving about 83x250. An 800x600 px image in a 600 KB file gives scale min(0.3125,
     * 0.4167) = 0.3125, or 250x187. The same image at 300 KB is left unchanged.
     */
    private Bitmap shrinkIfNeeded(Bitmap bitmap, File srcFile) {
        if (bitmap == null) {
            return null;
        }


        //限制宽高，缩小图片尺寸
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int maxSize = 250;

        if (width > maxSize || height > maxSize) {
            if (((float) height / width) > 2.0f || ((float) width / height) > 2.0f) {
                float scale = Math.min(250 / (float)width, 250 / (float)height);
                bitmap = scaleBitmap(bitmap, scale);
            } else if (srcFile != null && srcFile.length() > 500 * 1024) {      // 文件大于500KB，
                float scale = Math.min(250 / (float)width, 250 / (float)height);
                bitmap = scaleBitmap(bitmap, scale);
            }
        }

        return bitmap;
    }


    /**
     * Scales with filtering turned on. An OutOfMemoryError yields null, which decodeFile treats as
     * no image.
     */
    private Bitmap scaleBitmap(Bitmap origin, float scale) {
        if (origin == null) {
            return null;
        }


        Bitmap bitmap = null;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        try {
            bitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }


    /**
     * Acts only on request code 1000, the album pick from PickPhotoClickListener, with RESULT_OK
     * and data while shown. The path comes from the MediaStore _data column. When the resolver
     * returns no cursor, the URI's own path is used instead.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.isShown && requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();

            // 获取选中图片的路径
            String[] projection = {"_data"};
            Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);

            String imagePath = null;
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(projection[0]);
                // An empty cursor or one without the column leaves the path null.
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    imagePath = cursor.getString(columnIndex);
                }
                cursor.close();
            } else {
                imagePath = uri.getPath();
            }

            String resultString = decodeFile(imagePath);

            // A failed decode only shows a toast and leaves the overlay open for another try. A
            // success goes through handleText, which tears the overlay down.
            if (resultString != null && !"".equals(resultString)) {
                handleText(resultString);
            } else {
                Toast.makeText(this.activity, "未能识别出二维码信息",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Pauses first, so decoding stops and the camera closes before the overlay is detached and the
     * callback dropped. PauseRunnable calls it, and ShowViewRunnable calls it directly when
     * switching parents.
     */
    final void onDestroy() {
        onPause();
        cleanData();
        // The next show creates the beep player again in startCamera.
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
    }


    /**
     * Deferred through TaskRunner, so callers such as click handlers and decode callbacks return
     * before the teardown runs.
     */
    final void postDestroy() {
        TaskRunner.post(new PauseRunnable(this));
    }


}
