/*
 * Hosts the native game engine's GL surface and connects Android events to it. onCreate loads the
 * native libraries and publishes this activity and a message handler in static fields. It then
 * builds a frame layout holding an edit text, the GL view and an overlay, and starts the enabled
 * monitors. Engine requests such as dialogs, alerts, web views and URLs are packed into Message
 * objects with a numeric what code and posted to that handler. Results from other activities,
 * permission prompts, Weibo responses and incoming intents go back to native callbacks, several of
 * them through runOnGLThread. The pause and resume callbacks stop and restart receivers, sensors,
 * the GL view and plugin modules in matching pairs.
 */
package org.evtevel.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zallarix.deviceinfo.DeviceInfoHelper;
import com.zallarix.plugin.IAPGooglePlay;
import com.zallarix.plugin.IAPUnionPay;
import com.zallarix.plugin.MailShare;
import com.zallarix.plugin.MsgShare;
import com.zallarix.plugin.ShareDYModule;
import com.zallarix.plugin.ShareFacebook;
import com.zallarix.plugin.ShareQQ;
import com.zallarix.plugin.ShareSysActivity;
import com.zallarix.plugin.ShareWeibo;
import com.zallarix.pushservice.sdk.ZallarixPushProxy;
import com.zallarix.sdk.core.SdkManager;
import com.evtevel.extend.ActivityEventDispatcher;
import com.evtevel.extend.BitmapDecoder;
import com.evtevel.extend.DYMapViewManager;
import com.evtevel.extend.FaceScanManager;
import com.evtevel.extend.FileChooserHelper;
import com.evtevel.extend.LocationHelper;
import com.facebook.appevents.AppEventsLogger;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import org.evtevel.lib.util.UriUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Abstract base for the game activity. It implements the helper listener, so engine-side code can
 * call the show and open methods. Those methods only build a Message and leave the work to the
 * handler created in onCreate.
 */
public abstract class Cocos2dxActivity extends Activity implements
		ActivityCompat.OnRequestPermissionsResultCallback,
		IWeiboHandler.Response,
		Cocos2dxHelper.Cocos2dxHelperListener
{
	/**
	 * Request codes for startActivityForResult. All but REQUEST_CODE_PERMISSION (1003) are case
	 * labels in onActivityResult, so those must stay distinct or the switch will not compile.
	 * REQUEST_CODE_PERMISSION is matched in onRequestPermissionsResult instead.
	 */
	final static public int REQUEST_CODE_FILECHOOSER = 100;
	final static public int REQUEST_CODE_IMAGECHOOSER = 101;
	final static public int REQUEST_CODE_IMAGECHOOSER_CLIP = 102;
	final static public int SCANNIN_GREQUEST_CODE = 103;
	static public final int REQUEST_CODE_UNIONPAY = 10;
	static public final int REQUEST_CODE_GOOGLEPLAY = 1001;
	static public final int REQUEST_CODE_SCREENRECORDING = 1002;
	static public final int REQUEST_CODE_PERMISSION = 1003;
	static public final int REQUEST_CODE_INSTALL_APK = 1004;
	static public final int REQUEST_CODE_SHARESYS = 2001;
	static public final int REQUEST_CODE_MAILSHARE = 2002;
	static public final int REQUEST_CODE_MSGSHARE = 2003;
	static public final int REQUEST_CODE_PERMISSIONMANAGE = 2004;
	static public final int REQUEST_CODE_LOCATIONPICKER = 1005;

	/**
	 * Static so swapBuffers and getGLSurfaceView can reach it without an instance. It is assigned
	 * in setupViews, and each newly created activity replaces it.
	 */
	static Cocos2dxGLSurfaceView glSurfaceView = null;
	/**
	 * Created in onCreate. Every method that posts a Message dereferences it, so those methods
	 * must not run before onCreate.
	 */
	private static EngineHandler messageHandler = null;
	/**
	 * Set in onCreate. getContext returns it, and hideNavigation checks it for null before
	 * touching a window.
	 */
	private static Cocos2dxActivity instance = null;

	public static Context getContext() {
		return instance;
	}

	/**
	 * The flag is passed unchanged to a UiThreadFlagTask, which runs on the UI thread. What it
	 * does with the flag is defined by that class.
	 */
	public void runOnUiThreadWithFlag(boolean flag) {
		runOnUiThread(new UiThreadFlagTask(this, flag));
	}

	public static boolean _sbFBAnalysis = false;
	public static boolean _bCopyAssetsToSdcard = false;
	public static int sBatteryStatus = 0;
	/**
	 * Both start at values no real reading can take (a level of -1, and -274 degrees, which is
	 * below absolute zero). This keeps the initial state apart from a reported value.
	 */
	public static float sBatteryLevel = -1; // 电量
	public static float sTemperatureLevel = -274; // 设备温度
	/**
	 * Set true in onCreate and onResume, and false in onPause and onDestroy.
	 */
	public static boolean sIsForeground = false; // app是否在前台
	public static int trueScreenWidth = 0;
	public static int trueScreenHeight = 0;

	/**
	 * Set only after the dygame load call returns without throwing.
	 */
	public static boolean isNativeLibHasLoaded = false;

	/**
	 * Filled by the native getGLContextAttrs in onCreate before setupViews runs.
	 * createGLSurfaceView reads its fourth entry and hands the whole array to GLConfigChooser.
	 */
	private int[] glContextAttrs = null;
	private Cocos2dxVideoHelper videoHelper = null;
	/**
	 * Holds the orientation last requested, not the one resolved from the auto-rotate setting.
	 * applyOrientation treats any value other than SCREEN_ORIENTATION_PORTRAIT as landscape.
	 */
	private int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

	/**
	 * Each receiver stays null unless its register method ran. onResume and onPause use null to
	 * mean the monitor is off and skip it.
	 */
	private BroadcastReceiver batteryReceiver = null;
	private IntentFilter batteryFilter = null;
	private BroadcastReceiver connectivityReceiver = null;

	public FileChooserHelper fileChooser = null;
	/**
	 * Keeps the bundle onCreate received so subclasses and plugins can read it after creation.
	 */
	public Bundle savedInstanceState = null;

	// loads the fmod libraries as well when set
	public boolean fmodEnabled = false;
	/**
	 * These flags are read inside onCreate: fmodEnabled by loadNativeLibraries, and the other two
	 * by setupViews. A subclass must therefore set them before calling super.onCreate.
	 */
	public boolean batteryMonitorEnabled = false;
	public boolean temperatureEnabled = false;

	/**
	 * When true, AssetCopyTask leaves any entry alone whose destination path already exists.
	 */
	public boolean skipExistingAssets = false;

	/**
	 * Loads the fmod libraries ahead of dygame when they are enabled. isNativeLibHasLoaded turns
	 * true only once every load call has returned.
	 */
	protected void loadNativeLibraries() {
		try {
			if (fmodEnabled) {
				System.loadLibrary("fmodex");
				System.loadLibrary("fmodevent");
			}
			System.loadLibrary("dygame");
			isNativeLibHasLoaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order of steps matters. The native libraries load before the native getGLContextAttrs
	 * call, the attributes are read before setupViews builds the GL view from them, and the video
	 * helper needs the frameLayout that setupViews creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("libaorong", "onCreate");
		super.onCreate(savedInstanceState);

		// Load libraries
		loadNativeLibraries();

		// Assigned before the helper init and view setup that follow, so anything they reach
		// through getContext or messageHandler is already set.
		Cocos2dxActivity.instance = this;
		messageHandler = new EngineHandler(this);
		Cocos2dxHelper.init(this);

		// This is a native call, so it has to come after loadNativeLibraries. It also has to come
		// before setupViews, because createGLSurfaceView indexes this array.
		this.glContextAttrs = getGLContextAttrs();
		this.setupViews();

		// frameLayout exists only after setupViews. The video helper is attached to it here, and
		// only once.
		if (this.videoHelper == null) {
			this.videoHelper = new Cocos2dxVideoHelper(this, this.frameLayout);
		}
		this.savedInstanceState = savedInstanceState;

		sIsForeground = true;

		Intent intent = getIntent();
		final String sourceApp = intent.getStringExtra("sourceApp");
		final String appData = intent.getStringExtra("appData");
		// Both extras must be non-null and non-empty. The URL is delivered through runOnGLThread,
		// which hands it to the surface view rather than calling native code on this thread.
		// onNewIntent repeats the same check.
		if (sourceApp != null && !sourceApp.equals("") && appData != null && !appData.equals("")) {
			Cocos2dxActivity.this.runOnGLThread(new Runnable() {
				public void run() {
					Cocos2dxHelper.nativeOnOpenURL(appData, sourceApp);
				}
			});
		}

		// The SDK manager and the Facebook request check run only on API level 11 and above.
		if (Build.VERSION.SDK_INT >= 11) {
			SdkManager.init(getApplicationContext());
			ShareFacebook.acceptFacebookRequest(getIntent());
		}

		DYMapViewManager.onCreate(savedInstanceState);
		hideNavigation(); // 隐藏底部虚拟Home按键如果存在的话
		// On API 19 and above, one listener instance is reused. It reacts to every system UI
		// visibility change, so the bars can be hidden again after the user reveals them.
		if(Build.VERSION.SDK_INT >= 19){
			if(uiVisibilityListener == null)
				uiVisibilityListener = new UiVisibilityListener();
			this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(uiVisibilityListener);
		}

		// A patchVersionCode of -1 means no patch, and then nothing is logged.
		if (Cocos2dxHelper.patchVersionCode != -1){
			Cocos2dxHelper.LogToEngine("Engine Apply HotFix-->patch versionName:"+ Cocos2dxHelper.patchVersionName+";versionCode:"+ Cocos2dxHelper.patchVersionCode);
		}

		// In onCreate, the Weibo response is handled only when the activity is being restored.
		// onNewIntent handles it for every intent.
		if (savedInstanceState != null)  {
            ShareWeibo.handleWeiboResponse(getIntent(), this);
        }

		// Created here but registered only in onResume and unregistered in onPause, so auto-rotate
		// changes are observed only while the activity is in the foreground.
		rotationObserver = new RotationObserver(new Handler());
		handleLaunchIntent(intent);
	}

	/**
	 * Runs the same extras check as onCreate for an intent delivered to an existing instance. It
	 * then passes the intent to Weibo and to handleLaunchIntent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("libaorong", "onNewIntent");

		super.onNewIntent(intent);

		final String sourceApp = intent.getStringExtra("sourceApp");
		final String appData = intent.getStringExtra("appData");
		if (sourceApp != null && !sourceApp.equals("") && appData != null && !appData.equals("")) {
			Cocos2dxActivity.this.runOnGLThread(new Runnable() {
				public void run() {
					Cocos2dxHelper.nativeOnOpenURL(appData, sourceApp);
				}
			});
		}

		ShareWeibo.handleWeiboResponse(intent, this);
		handleLaunchIntent(intent);
	}

	private RotationObserver rotationObserver;

	// re-applies the orientation when the auto-rotate system setting changes
	private class RotationObserver extends ContentObserver{
		/**
		 * Initialised when the observer is constructed, using the enclosing activity's resolver.
		 * The observer therefore has to be built from within a live activity, as onCreate does.
		 */
		ContentResolver contentResolver = getContentResolver();
		public RotationObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange){
			super.onChange(selfChange);
			Cocos2dxHelper.nativeLogToEngine("RotationObserver onChange:"+selfChange);
			// Re-resolves the stored orientation against the current auto-rotate setting. This
			// switches between the fixed and sensor-driven variants.
			applyOrientation(orientation);
		}
		public void register(){
			// Passing false watches only this exact settings URI, not URIs beneath it.
			contentResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
		}
		public void unregister(){
			contentResolver.unregisterContentObserver(this);
		}
	}

	@Override
	protected void onResume() {
		Log.d("libaorong", "onResume");
		super.onResume();

		// Re-applied on every resume because the auto-rotate setting may have changed while the
		// observer was unregistered.
		applyOrientation(orientation);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Registration here pairs with the unregisterReceiver calls in onPause. The try blocks
		// keep one failing registration from stopping the rest of the resume steps.
		if (this.batteryReceiver != null) {
			try {
				registerReceiver(this.batteryReceiver, new IntentFilter(
						Intent.ACTION_BATTERY_CHANGED));
			} catch (Exception e)
			{ e.printStackTrace(); }
		}

		if (this.connectivityReceiver != null) {
			try {
				registerReceiver(this.connectivityReceiver, new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION));
			} catch (Exception e)
			{ e.printStackTrace(); }
		}

		if (this.sensorManager != null && this.temperatureSensor != null && this.temperatureListener != null){
			try{
				sensorManager.registerListener(this.temperatureListener, this.temperatureSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(rotationObserver != null){
			rotationObserver.register();
		}

		// The helper, GL view and plugin modules resume only after receivers and observers are
		// back. This mirrors onPause, which stops them after unregistering.
		Cocos2dxHelper.onResume();
		glSurfaceView.resume();
		Cocos2dxVideoHelper.onResume();
		ShareDYModule.onResume();
		DYMapViewManager.onResume();
		LocationHelper.resumeLocationUpdates();
		FaceScanManager.resume();
		sIsForeground = true;

		// Reports app activation to the Facebook app-events logger only when _sbFBAnalysis was
		// switched on.
		if (_sbFBAnalysis) {
			AppEventsLogger.activateApp(this);
		}

		hideNavigation();

		// 回到前台时清空通知栏
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancelAll();
		}
	}

	@Override
	protected void onPause() {
		Log.d("libaorong", "onPause");

		// ShareDYModule is paused before super.onPause, unlike the other modules, which pause
		// after it.
		ShareDYModule.onPause();
		super.onPause();

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. The catch lets the remaining pause steps run regardless.
		if (this.batteryReceiver != null) {
			try {
				unregisterReceiver(this.batteryReceiver);
			} catch (Exception e)
			{ e.printStackTrace(); }
		}

		if (this.connectivityReceiver != null) {
			try {
				unregisterReceiver(this.connectivityReceiver);
			} catch (Exception e)
			{ e.printStackTrace(); }
		}

		if (this.sensorManager != null && this.temperatureSensor != null && this.temperatureListener != null){
			try{
				sensorManager.unregisterListener(this.temperatureListener);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(rotationObserver != null){
			rotationObserver.unregister();
		}

		Cocos2dxHelper.onPause();
		glSurfaceView.pause();
		Cocos2dxVideoHelper.onPause();
		DYMapViewManager.onPause();
		LocationHelper.pauseLocationUpdates();
		FaceScanManager.pause();
		sIsForeground = false;

		if (_sbFBAnalysis) {
			AppEventsLogger.deactivateApp(this);
		}
	}

	/**
	 * Releases the map, face scan and Google Play billing helper, and resets the billing flags so
	 * a later init starts fresh. It then ends the whole process with System.exit(0), so nothing
	 * outlives this activity.
	 */
	@Override
	protected void onDestroy() {
		Log.d("libaorong", "onDestroy");

		ShareDYModule.onDestroy();
		super.onDestroy();
		DYMapViewManager.onDestroy();
		FaceScanManager.destroy();
		sIsForeground = false;
		if (IAPGooglePlay.payHelper != null) {
			IAPGooglePlay.payHelper.dispose();
			IAPGooglePlay.payHelper = null;
			IAPGooglePlay.isInitilized = false;
		}

		System.exit(0);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DYMapViewManager.onSaveInstanceState(outState);
	}

	@Override
	public void onLowMemory() {
		// Provide hint for low memory
		this.runOnGLThread(new Runnable(){
			public void run() {
				Cocos2dxHelper.nativeOnLowMemory();
			}});
		super.onLowMemory();
	}

	/**
	 * Uses what 2 when the OK button should also exit, and what 1 otherwise. The title and message
	 * travel in a MessageParams object.
	 */
	@Override
	public void showDialog(String title, String message,
			boolean exitWhenOkPressed) {
		Message msg = new Message();
		if (exitWhenOkPressed) {
			msg.what = 2;
		} else {
			msg.what = 1;
		}
		EngineHandler.MessageParams params = new EngineHandler.MessageParams(
				title, message);
		msg.obj = params;
		messageHandler.sendMessage(msg);
	}

	public FrameLayout getFrameLayout() {
		return this.frameLayout;
	}

	/**
	 * Maps the request through the auto-rotate setting, which defaults to 0 when unset. With
	 * PORTRAIT and auto-rotate 1, it requests SENSOR_PORTRAIT. With any other value, say
	 * SENSOR_LANDSCAPE, and auto-rotate 0, it requests LANDSCAPE. The unresolved value is stored
	 * so RotationObserver and onResume can resolve it again later.
	 */
	public void applyOrientation(int newOrientation) {
		if(newOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			if(Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}else{
			if(Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		orientation = newOrientation;
	}

	/**
	 * The handler codes used by these methods are 4 for a URL, 10 to close the web view, 7 for an
	 * alert, 8 for a settings page, 6 and 5 for the modal and inline browser, 9 for a web view and
	 * 11 for a layout update.
	 */
	@Override
	public void openURL(String content) {
		Message msg = new Message();
		msg.what = 4;
		msg.obj = content;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void closeWebView() {
		Message msg = new Message();
		msg.what = 10;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void showAlertView(String title, String message, String[] buttons,
			boolean destructive) {
		Message msg = new Message();
		msg.what = 7;
		EngineHandler.AlertParams params = new EngineHandler.AlertParams(title,
				message, buttons, destructive);
		msg.obj = params;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void jumpToSettingPage(int page) {
		Message msg = new Message();
		// The page number travels in arg1 rather than in a bundle.
		msg.arg1 = page;
		msg.what = 8;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void openWebBrowser(String url, float width, float height, boolean navBarOn, boolean toolBarOn,
					int origFPS, boolean modal, boolean hideCloseBtn, boolean useCache) {
		// The modal variant leaves out width and height. The inline variant (what 5) carries them
		// in the bundle alongside the shared keys.
		if (modal) {
			Message msg = new Message();
			msg.what = 6;
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putBoolean("navBarOn", navBarOn);
			bundle.putBoolean("toolBarOn", toolBarOn);
			bundle.putInt("origFPS", origFPS);
			bundle.putBoolean("hideCloseBtn", hideCloseBtn);
			bundle.putBoolean("useCache", useCache);
			msg.setData(bundle);
			messageHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 5;
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putFloat("width", width);
			bundle.putFloat("height", height);
			bundle.putBoolean("navBarOn", navBarOn);
			bundle.putBoolean("toolBarOn", toolBarOn);
			bundle.putInt("origFPS", origFPS);
			bundle.putBoolean("hideCloseBtn", hideCloseBtn);
			bundle.putBoolean("useCache", useCache);
			msg.setData(bundle);
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public void openWebView(String url, float width, float height, float x, float y,
                  int bgColor, boolean useCache) {
		Message msg = new Message();
		msg.what = 9;
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putFloat("width", width);
		bundle.putFloat("height", height);
		bundle.putFloat("posX", x);
		bundle.putFloat("posY", y);
		bundle.putInt("bgColor", bgColor);
		bundle.putBoolean("useCache", useCache);
		msg.setData(bundle);
		messageHandler.sendMessage(msg);
	}

	@Override
	public void updateWebViewLayout(float x, float y, float w, float h) {
		Message msg = new Message();
		msg.what = 11;
		Bundle bundle = new Bundle();
		bundle.putFloat("width", w);
		bundle.putFloat("height", h);
		bundle.putFloat("posX", x);
		bundle.putFloat("posY", y);
		msg.setData(bundle);
		messageHandler.sendMessage(msg);
	}

	/**
	 * Delegates to the static GL view, so this must not be called before setupViews has assigned
	 * it.
	 */
	@Override
	public void runOnGLThread(Runnable runnable) {
		glSurfaceView.runOnGLThread(runnable);
	}

	/**
	 * Handles the request code in the switch first. Every result, whatever its code, then goes to
	 * ActivityEventDispatcher, super, the SDK manager, ShareDYModule, ShareQQ and the Weibo SSO
	 * handler when one is set.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Cocos2dxHelper.LogToEngine("requestCode:" + requestCode + "resultCode:" + resultCode);
		String file = null;
		boolean startCrop = false;
		Uri uri;
		switch (requestCode) {
			// Maps pay_result to a code: "success" gives 0, "fail" gives 1, "cancel" gives 2, and
			// any other non-empty value gives 1 with "unknown error!". The first three break out
			// at once and skip the listener loop. An unknown or missing result reaches the
			// listeners. For example, "cancel" reports 2 and stops there, while an empty string
			// reports nothing and only notifies the listeners.
			case REQUEST_CODE_UNIONPAY:
				if (data != null) {
					String payResult = data.getExtras().getString("pay_result");
					if (payResult != null && payResult.length() > 0) {
						if (payResult.equalsIgnoreCase("success")) {
							// success
							IAPUnionPay.payResult(0, "pay success!");
							break;
						} else if (payResult.equalsIgnoreCase("fail")) {
							// fail
							IAPUnionPay.payResult(1, "pay failed!");
							break;
						} else if (payResult.equalsIgnoreCase("cancel")) {
							// cancel
							IAPUnionPay.payResult(2, "Cancel");
							break;
						} else {
							IAPUnionPay.payResult(1, "unknown error!");
						}
					}
					for (PreferenceManager.OnActivityResultListener listener : Cocos2dxHelper.getOnActivityResultListeners()) {
						listener.onActivityResult(requestCode, resultCode, data);
					}

				}
				break;
			case REQUEST_CODE_FILECHOOSER:
				if (fileChooser != null) {
					fileChooser.onActivityResult(resultCode, data);
				}
				break;
			// Takes the crop flag from sGetImgInfo. A returned URI is either resolved to a file
			// path or sent on to cropping. With no URI, the camera file saved beforehand is used.
			// When resultCode is not OK, file stays null and startCrop stays false, so
			// processGetImageFromLibrary receives null.
			case REQUEST_CODE_IMAGECHOOSER:
				if (resultCode == RESULT_OK) {
					if (Cocos2dxHelper.sGetImgInfo != null) {
						startCrop = Cocos2dxHelper.sGetImgInfo.crop;
					}

					if (data != null && data.getData() != null) {
						uri = data.getData();
						if (!startCrop) {
							file = UriUtils.getPath(getApplicationContext(), uri);
						} else { // 使用选择文件,会继续调用裁剪后,再取相当于调用相机后的处理
							Cocos2dxHelper.startPhotoZoom(uri);
						}
					} else { // 使用录像或照相,需要在之前就存一个文件
						// This branch reads sGetImgInfo without a null check, so it relies on that
						// object being set. If the camera path is empty and crop is on, no zoom
						// starts, and because startCrop is true nothing is processed.
						file = Cocos2dxHelper.sGetImgInfo.cameraFile;
						if (file.length() != 0 && startCrop) {
							Cocos2dxHelper.startPhotoZoom(
									Uri.fromFile(new File(file)));
						}
					}
				}
				// When cropping started, processing waits for the REQUEST_CODE_IMAGECHOOSER_CLIP
				// result, which saveClippedImage handles.
				if (!startCrop) {
					Cocos2dxHelper.LogToEngine("texture path:" + file);
					Cocos2dxHelper.processGetImageFromLibrary(file);
				}
				break;
			case REQUEST_CODE_IMAGECHOOSER_CLIP:
				Cocos2dxHelper.saveClippedImage(data);
				break;
			case SCANNIN_GREQUEST_CODE:
				// On RESULT_OK the callback always reports true. If the intent has no extras, the
				// code stays "error!". The type value only chooses a log line: 1 means photo, and
				// any other value means camera. A result that is not OK reports false with
				// "cancel!".
				if (resultCode == RESULT_OK) {
					String code = "error!";
					if (data != null && data.getExtras() != null) {
						Bundle bundle = data.getExtras();
						code = bundle.getString("result");
						String qrcodeType;
						switch (bundle.getInt("type")) {
							case 0:
								qrcodeType = "QR from camera!";
								break;
							case 1:
								qrcodeType = "QR from photo!";
								break;
							default:
								qrcodeType = "QR from camera!";
						}
						Cocos2dxHelper.LogToEngine("QRScan->type: " + qrcodeType);
					}
					Cocos2dxHelper.nativeOpenQRScanViewCallback(true, code);
					break;
				}
				Cocos2dxHelper.nativeOpenQRScanViewCallback(false, "cancel!");
				break;
			case REQUEST_CODE_GOOGLEPLAY:
				if (IAPGooglePlay.payHelper != null) {
					IAPGooglePlay.payHelper.handleActivityResult(requestCode, resultCode, data);
				}
				break;

			case REQUEST_CODE_SCREENRECORDING:
				if(Cocos2dxHelper.mScreenRecorder!=null){
					Cocos2dxHelper.mScreenRecorder.onActivityResult(requestCode, resultCode, data);
				}
				break;
			case REQUEST_CODE_INSTALL_APK:
				// Below API 26 (O) this does nothing. From O on, it retries the pending APK
				// install only if the user granted permission to install packages.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					if (getPackageManager().canRequestPackageInstalls()) {
						BitmapDecoder.installApk(this, BitmapDecoder.pendingApkPath);
					} else {
						Cocos2dxHelper.nativeLogToEngine("Error-->installApk:user deny the permission to install apk!!");
					}
				}
				break;
			case REQUEST_CODE_SHARESYS:
				// Reports success whatever resultCode says.
				ShareSysActivity.shareResult(0, "share success");
				break;
			case REQUEST_CODE_MAILSHARE:
				if (resultCode == RESULT_OK) {
					MailShare.shareResult(0, "share success");
				} else {
					MailShare.shareResult(2, "share cancel");
				}
				break;
			case REQUEST_CODE_MSGSHARE:
				if (resultCode == RESULT_OK) {
					MsgShare.shareResult(0, "share success");
				} else {
					MsgShare.shareResult(2, "share cancel");
				}
				break;
			case REQUEST_CODE_PERMISSIONMANAGE:
				// Notifies the engine that the user came back from the permission management
				// screen, without checking resultCode.
				Cocos2dxHelper.nativeOnPermissionManageCallback();
				break;
			case REQUEST_CODE_LOCATIONPICKER:
				// LocationActivity answers 1000 with the status in "1/" and the place's JSON in "2/".
				if (resultCode == 1000 && data != null) {
					final int status = data.getIntExtra("1/", 0);
					final String place = data.getStringExtra("2/");
					runOnGLThread(new Runnable() {
						public void run() {
							Cocos2dxHelper.nativeOnLocationPickerCallback(status, place);
						}
					});
				}
				break;
			default:
				Log.d("Engine Debug", "default process!");
				break;
		}
		// Runs for every request code after the switch, including the default case.
		ActivityEventDispatcher.onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);

		SdkManager.onActivityResult(requestCode, resultCode, data);
		ShareDYModule.onActivityResult(requestCode, resultCode, data);
		ShareQQ.onActivityResult(requestCode, resultCode, data);

		if (ShareWeibo.mSsoHandler != null)
			ShareWeibo.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);

		hideNavigation(); // 隐藏底部虚拟Home按键如果存在的话
	}

	/**
	 * Implemented in the native library, so it is callable only after loadNativeLibraries.
	 */
	private native static int[] getGLContextAttrs();

	/**
	 * Only REQUEST_CODE_PERMISSION results go to the engine. Face scan and the push proxy see
	 * every request code, and super runs last.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults){
		if(requestCode == REQUEST_CODE_PERMISSION) {
			if(grantResults.length == 0){
				// no results returned, so report every permission as denied(-2)
				int[] denied = new int[permissions.length];
				for(int i=0;i<denied.length;++i)
					denied[i] = -2;
				Cocos2dxHelper.nativeOnRequestPermissionsResult(permissions,denied);
			}else {
				Cocos2dxHelper.nativeOnRequestPermissionsResult(permissions,grantResults);
			}
		}

		FaceScanManager.handlePermissionResult(requestCode,permissions,grantResults);
		ZallarixPushProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);

		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are offered to the dispatcher. If it returns true, the event is
		// consumed. Key-up and other actions always go to the default dispatch.
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean rt = ActivityEventDispatcher.onKeyDown(event.getKeyCode(), event);
			if (rt)
				return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Children are added in order: the edit text first, then the GL view, then the overlay. A
	 * FrameLayout draws later children on top, so the overlay sits above the GL view, which covers
	 * the edit text.
	 */
	public void setupViews() {

		ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.frameLayout = new FrameLayout(this);
		this.frameLayout.setLayoutParams(framelayout_params);

		ViewGroup.LayoutParams edittext_layout_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		EngineEditText cocos2dxEdittext = new EngineEditText(this);
		cocos2dxEdittext.setLayoutParams(edittext_layout_params);		
		this.frameLayout.addView(cocos2dxEdittext);
		
		glSurfaceView = this.createGLSurfaceView();
		// Colour 0 is fully transparent.
		glSurfaceView.setBackgroundColor(0);
		// setPreserveEGLContextOnPause exists from API 11. It asks the view to keep the EGL
		// context across pause, which avoids rebuilding it on resume.
		if (Build.VERSION.SDK_INT > 10) {
			 glSurfaceView.setPreserveEGLContextOnPause(true);
		}
		this.frameLayout.addView(glSurfaceView);
		
		ViewGroup.LayoutParams glview_layout_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		this.overlayLayout = new RelativeLayout(this);
		this.overlayLayout.setLayoutParams(glview_layout_params);
		this.frameLayout.addView(this.overlayLayout);

		glSurfaceView.setActivity(this);
		glSurfaceView.setLayout(this.overlayLayout);
		
		// On an emulator, fixed bit sizes (8, 8, 8, 8, 16, 0) replace the values GLConfigChooser
		// would take from glContextAttrs.
		if (isEmulator()) {
			glSurfaceView.setEglConfigBits(8, 8, 8, 8, 16, 0);
		}

		glSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
		glSurfaceView.setCocos2dxEditText(cocos2dxEdittext);

		setContentView(frameLayout);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);// 按硬件过程，控制音量
		// The battery and temperature monitors start only when their flags were set before
		// onCreate. The connectivity receiver is always registered.
		if(batteryMonitorEnabled)
			this.registerBatteryReceiver();
		if(temperatureEnabled)
			this.registerTemperatureSensor();
		this.registerConnectivityReceiver();
	}

	/**
	 * The null check lets calls that arrive before setupViews do nothing.
	 */
	public static void swapBuffers() {
		if(glSurfaceView != null)
			glSurfaceView.requestFrame();
	}
	
	public RelativeLayout getOverlayLayout() {
		return this.overlayLayout;
	}

	/**
	 * A positive fourth entry in glContextAttrs switches the surface holder to a translucent pixel
	 * format before the config chooser is set.
	 */
	public Cocos2dxGLSurfaceView createGLSurfaceView() {
		Cocos2dxGLSurfaceView view = new Cocos2dxGLSurfaceView(this);
		if (glContextAttrs[3] > 0) {
			view.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}

		view.setEGLConfigChooser(new GLConfigChooser(this,
				this.glContextAttrs));
		return view;
	}

	/**
	 * Treats a product named exactly "sdk", or one containing "_sdk" or "sdk_", as an emulator.
	 * For example, "sdk_phone" matches through "sdk_", while "phone" does not match.
	 */
	private static final boolean isEmulator() {
		String model = Build.MODEL;
		Log.d("System.out", "model=" + model);
		String product = Build.PRODUCT;
		Log.d("System.out", "product=" + product);
		boolean isEmulator = false;
		if (product != null) {
			isEmulator = product.equals("sdk") || product.contains("_sdk")
					|| product.contains("sdk_");
		}
		Log.d("System.out", "isEmulator=" + isEmulator);
		return isEmulator;
	}

	/**
	 * A non-empty cached value goes straight to the engine. Otherwise shareInfoReceiver is
	 * registered for the info-got broadcast before the request is made, so a reply broadcast is
	 * not missed.
	 */
	@Override
	public void getDeviceInfo() {
		String devInfo = DeviceInfoHelper.getDeviceInfo(this);
		if (devInfo == null || devInfo.equals(""))
		{
			registerReceiver(shareInfoReceiver, new IntentFilter("com.zallarix.akdeviceinfo.ACTION_INFO_GOT"));
			DeviceInfoHelper.requestDeviceInfo(this);
		}
		else
		{
			// 直接通知引擎设备号信息
			notifyDeviceInfo(true, devInfo);
		}
	}

	BroadcastReceiver shareInfoReceiver = new DeviceInfoReceiver(this);

	/**
	 * Sends the result to the engine on the GL thread.
	 */
	void notifyDeviceInfo(final boolean success, final String info) {
		Cocos2dxActivity.this.runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxHelper.nativeDeviceInfo(success, info);
			}});
	}

    private UiVisibilityListener uiVisibilityListener = null;

	class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener{

		@Override
		public void onSystemUiVisibilityChange(int visibility) {
			// Posts a task instead of acting inside the callback, so the work runs later on the
			// handler's thread.
			messageHandler.post(new VisibilityChangeTask(this));
		}
	}

	/**
	 * Touching outside the dialog does not dismiss it. Only "yes" creates the shortcut, and "no"
	 * just closes the dialog.
	 */
	public void showAddShortcutDialog(final String shortcutName,final int iconResId) {
		AlertDialog alertDialog = new AlertDialog.Builder(Cocos2dxActivity.this)
				.setTitle(R.string.title_add_shortcut)
				.setMessage(R.string.msg_add_shortcut)
				.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						createShortcut(shortcutName,iconResId);
					}
				}).setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * Sends the launcher install-shortcut broadcast with duplicates turned off. The target class
	 * name is converted from slash to dot form, so "org/game/Main" becomes "org.game.Main" before
	 * it is set on the shortcut intent.
	 */
	public void createShortcut(String shortcutName,int iconResId) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);

		// 获取目标应用的图标
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this, iconResId);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		// 快捷方式指向游戏主activity
		String className = Cocos2dxHelper.sGameActivityFullName;
		className = className.replace("/", ".");
		Intent shortcutIntent = new Intent();
		shortcutIntent.setClassName(this, className);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		sendBroadcast(shortcut);
	}

    /**
     * The outer check already requires API 19, so the three inner version checks always pass once
     * inside. The flags are written back only when they change, which skips a needless
     * setSystemUiVisibility call.
     */
    public static void hideNavigation() {
        if(Build.VERSION.SDK_INT >= 19 && instance != null) {
            int u = instance.getWindow().getDecorView().getSystemUiVisibility();
            int old = u;
            if (Build.VERSION.SDK_INT >= 14)
                u |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (Build.VERSION.SDK_INT >= 16)
                u |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= 19)
                u |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            if (u != old)
                instance.getWindow().getDecorView().setSystemUiVisibility(u);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returning, for example after a dialog closes, is another point where the bars are
        // hidden again.
        if (hasFocus) {
            hideNavigation(); // 隐藏底部虚拟Home按键如果存在的话
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Maps Weibo error codes to share results: 0 gives 0, 1 gives 2 (cancel), and 2 gives 1 with
	 * the SDK message. Any other code reports no result. The log line still prints result:0 in
	 * every case.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		String errorMsg = "";
		switch (baseResp.errCode) {
		case 0: // ok
			ShareWeibo.shareResult(0, "share success");
			break;
		case 1: // cancel
			ShareWeibo.shareResult(2, "Cancel");
			break;
		case 2: // fail
			errorMsg = "Share failed!:Errer msg:" + baseResp.errMsg;
			ShareWeibo.shareResult(1, errorMsg);
			break;
		default:
			break;
		}
		ShareWeibo.LogD("sinaWB->shared result:0 msg:" + errorMsg);
	}

	public static Cocos2dxGLSurfaceView getGLSurfaceView() {
		return glSurfaceView;
	}

	/**
	 * Runs on its own thread, started by copyAssets. It resets sCopiedBytes, copies each listed
	 * name in turn, and finally calls nativeCopyAssetsComplete from that same background thread.
	 */
	public class AssetCopyTask implements Runnable {
		private AssetManager assetManager;
		private String basePath;
		private String[] fileNames;
		private String destDir;

		public AssetCopyTask(AssetManager mgr, String base, String[] files, String dest) {
			this.assetManager = mgr;
			this.basePath = base;
			this.fileNames = files;
			this.destDir = dest;
		}

		@Override
		public void run() {
			Cocos2dxHelper.sCopiedBytes = 0;
			for (int i = 0; i < this.fileNames.length; ++i) {
				String asset = this.fileNames[i];
				// The existence check uses the destination path, basePath plus the name.
				if (skipExistingAssets
						&& new File(this.basePath + asset).exists()) {
					continue;
				}

				// A name without a dot is treated as a directory. Its existing contents are
				// deleted and the asset folder is copied recursively. For example, "res" takes
				// this path, while "res/a.png" is copied as a single file.
				if (!asset.contains(".")) {

					File dir = new File(this.basePath + asset);
					if (dir.exists() && dir.isDirectory()) {
						File[] files = dir.listFiles();
						if (files != null) {
							for (int j = 0; j < files.length; ++j) {
								Cocos2dxHelper.deleteRecursive(files[j]);
							}
						}
					}

					Cocos2dxHelper.CopyAssets(this.assetManager, this.destDir + "/" + asset, this.basePath + asset);
					continue;
				}

				String v_pcDstPath = this.basePath + asset;
				// 拷贝文件前先保证目录存在
				if (asset.contains("/")) {
					// Example: with basePath "/data/x/" and asset "img/a.png", the parent is
					// "/data/x/img".
					String v_strParentDir = v_pcDstPath.substring(0, v_pcDstPath.lastIndexOf("/"));
					File parentFile = new File(v_strParentDir);
					// mkdirs also returns false when the directory already exists, so isDirectory
					// tells that harmless case apart from a real failure.
					if(!parentFile.mkdirs()){
						if(!parentFile.isDirectory()){
							Cocos2dxHelper.LogToEngine("ERROR:copy makedirs failed!:"+v_strParentDir);
							String title = instance.getResources().getString(R.string.error_msg_title);
							if(title==null){
								title = "";
							}
							// Shows an error dialog through the helper and skips this file. The
							// loop then goes on with the next name.
							Cocos2dxHelper.showDialogAndExit(title, "ERROR:Can not create directory!:"+v_strParentDir);
							continue;
						}
					}
				}

				Cocos2dxHelper.CopyFile(this.assetManager, this.destDir + "/" + asset, v_pcDstPath, true);
			}
			Log.d("System.out", "copy done, call Engine to complete!");
			Cocos2dxHelper.nativeCopyAssetsComplete();
		}
	}

	/**
	 * Each call starts a new thread. Calls that overlap would share and reset the static
	 * sCopiedBytes counter.
	 */
	@Override
	public void copyAssets(AssetManager mgr, String base, String[] files, String dest) {
		Thread thread = new Thread(new AssetCopyTask(mgr, base, files, dest));
		thread.start();
	}

	private void registerBatteryReceiver() {

		// Created and registered here, on first setup. onResume and onPause then re-register and
		// unregister it through the same field.
		this.batteryReceiver = new BatteryReceiver(this);

		this.batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		this.registerReceiver(this.batteryReceiver, this.batteryFilter);
	}

	/**
	 * Uses the ambient temperature sensor, or the older TYPE_TEMPERATURE below API 14. If there is
	 * no manager or no sensor, the listener stays null, and onResume and onPause skip the sensor.
	 */
	private void registerTemperatureSensor() {
		this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (this.sensorManager == null) {
			Log.d("System.out", "No SensorManager found!");
			return;
		}
		int TYPE_AMBIENT_TEMPERATURE = Sensor.TYPE_AMBIENT_TEMPERATURE;
		if (Build.VERSION.SDK_INT < 14)
			TYPE_AMBIENT_TEMPERATURE = Sensor.TYPE_TEMPERATURE;
		this.temperatureSensor = this.sensorManager.getDefaultSensor(TYPE_AMBIENT_TEMPERATURE);
		if (this.temperatureSensor == null) {
			Log.d("System.out", "No temperature Sensor found!");
			return;
		}
		this.temperatureListener = new TemperatureListener(this,TYPE_AMBIENT_TEMPERATURE);
		this.sensorManager.registerListener(this.temperatureListener, this.temperatureSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	private void registerConnectivityReceiver() {

		this.connectivityReceiver = new ConnectivityReceiver(this);

		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(this.connectivityReceiver, filter);
	}

	private SensorManager sensorManager = null;
	private SensorEventListener temperatureListener = null;
	private Sensor temperatureSensor = null;

	protected FrameLayout frameLayout = null;
	protected RelativeLayout overlayLayout = null;

	/**
	 * Appends one line of status plus a timestamp to a log file named per year and month.
	 * Calendar.MONTH is zero-based, so the first month of a year appears as 0 in the name. The
	 * whole file is locked while writing, and the stream is closed in finally even if writing
	 * fails.
	 */
	public static void writeNotifyTimeToFile(String strStatus, String internalStoragePath) {
		Calendar nowtime = Calendar.getInstance();
		String strDir = internalStoragePath + "/localNotification/";
		File dir = new File(strDir);
		if (!dir.exists())
					dir.mkdirs();
		String strPath = strDir + nowtime.get(Calendar.YEAR) + "-" + nowtime.get(Calendar.MONTH) + "-localNotification.txt";
		File file = new File(strPath);
	
		FileOutputStream fos = null;
		FileLock lock = null;
		try {
			fos = new FileOutputStream(file, true); // Open for writing
			// FileChannel.lock blocks until the lock is granted. It serialises writers from other
			// processes that lock the same file.
			lock = fos.getChannel().lock();// Attempt to lock the entire file

			if (lock != null) {
				SimpleDateFormat fmtTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String strNotifyTime = fmtTime.format(new Date());
				 
				fos.write((strStatus + strNotifyTime + "\n").getBytes());
				fos.flush();
				lock.release(); // release lock writing
			}
		} catch (Exception ex) {
			Log.e("System.out", "Engine Error->writeNotifyTimeToFile:" + ex.getMessage());
		} finally {
			// close file
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Log.e("System.out", "Engine Error->writeNotifyTimeToFile:" + e.getMessage());
				}
			}
		}	
	}

	/**
	 * Starts a NotificationLaunchThread only when the intent carries a true
	 * FromDYNotificationService extra. Intents without extras do nothing.
	 */
	public void handleLaunchIntent(Intent intent){
		Bundle b = intent.getExtras();
		if (b != null && b.getBoolean("FromDYNotificationService")) {
			(new NotificationLaunchThread(this)).start();
		}
	}

}
