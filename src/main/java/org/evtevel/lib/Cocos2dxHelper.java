package org.evtevel.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.evtevel.extend.DYDownloadService;
import com.evtevel.extend.FileUtils;
import com.zallarix.location.activity.LocationActivity;

import zxing.scan.QrScanActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Hashtable;
import java.util.concurrent.FutureTask;

/**
 * The engine's side of the Java layer: the natives the engine implements, the statics the engine
 * calls and reads, and the shared state of the tasks in this package.
 */
public class Cocos2dxHelper {
	private static final String TAG = "Cocos2dxHelper";
	private static final String PREFS_NAME = "Cocos2dxPrefsFile";

	/**
	 * What the engine asks of the activity; Cocos2dxActivity implements it.
	 */
	public interface Cocos2dxHelperListener {
		// device info
		void getDeviceInfo();

		// copy assets on a worker thread
		void copyAssets(AssetManager mgr, String base, String[] files, String destDir);

		// message dialog, or one whose Ok finishes the activity
		void showDialog(String title, String msg, boolean exitWhenOkPressed);

		// open a url
		void openURL(String url);

		// close the web view
		void closeWebView();

		// alert with buttons
		void showAlertView(String title, String msg, String[] buttons, boolean cancelable);

		// settings page
		void jumpToSettingPage(int page);

		// web browser
		void openWebBrowser(String url, float w, float h, boolean navBarOn, boolean toolBarOn, int origFPS,
				boolean modal, boolean hideCloseBtn, boolean useCache);

		// web view over the game
		void openWebView(String url, float w, float h, float x, float y, int bgColor, boolean useCache);

		// web view layout
		void updateWebViewLayout(float x, float y, float w, float h);

		// run on the GL thread
		void runOnGLThread(Runnable runnable);
	}

	/**
	 * An image request: the crop size, whether a crop is wanted, where the crop is saved and the
	 * camera's output file.
	 */
	public static class GetImgInfo {
		public int cropWidth;
		public int cropHeight;
		public boolean crop;
		public String savePath;
		public String cameraFile;
	}

	public static Activity sActivity = null;
	private static Cocos2dxHelperListener sListener = null;

	public static String mClipboardString = "";
	public static ScreenRecorder mScreenRecorder = null;
	public static GetImgInfo sGetImgInfo = null;

	public static int patchVersionCode = -1;
	public static String patchVersionName = null;
	public static String sExternalResourcePath = null;
	public static AssetManager sOldAssetManager = null;
	public static Hashtable<String, Integer> sOldResIdMap = null;

	// slash form, e.g. com/zallarix/mengjing/gp/GameActivity
	public static String sGameActivityFullName = null;
	// the work path, ending in "/"
	public static String sResourcePath = "";
	public static long sCopiedBytes = 0;
	public static long sAssetsTotalSize = 0;

	public static void init(Activity activity) {
		sActivity = activity;
		sListener = (Cocos2dxHelperListener) activity;
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static Activity getActivity() {
		return sActivity;
	}

	public static void LogToEngine(String msg) {
		Log.d(TAG, msg);
		if (Cocos2dxActivity.isNativeLibHasLoaded) {
			nativeLogToEngine(msg);
		}
	}

	/** Nothing in the game registers one. */
	public static Iterable<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
		return Collections.emptySet();
	}

	public static void setGameActivityFullName(String name) {
		sGameActivityFullName = name;
	}

	public static void setHotUpdateArg(String versionName, int versionCode, String resourcePath) {
		patchVersionName = versionName;
		patchVersionCode = versionCode;
		sExternalResourcePath = resourcePath;
	}

	public static void setOldAssetManager(AssetManager mgr) {
		sOldAssetManager = mgr;
	}

	public static void setOldResIdMap(Hashtable<String, Integer> map) {
		sOldResIdMap = map;
	}

	/**
	 * The directory the game's resources are copied to and read from; pkg is this app's package.
	 */
	public static String retrieveAppWorkPath(String pkg) {
		File dir = null;
		if (Cocos2dxActivity._bCopyAssetsToSdcard) {
			dir = sActivity.getExternalFilesDir(null);
		}
		if (dir == null) {
			dir = sActivity.getFilesDir();
		}
		sResourcePath = dir.getAbsolutePath() + "/";
		LogToEngine("work path of " + pkg + ":" + sResourcePath);
		return sResourcePath;
	}

	public static String getStringForKey(String key, String defaultValue) {
		return sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	public static void setStringForKey(String key, String value) {
		SharedPreferences.Editor editor = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static int checkSelfPermission(String permission) {
		return ContextCompat.checkSelfPermission(sActivity, permission);
	}

	/**
	 * The answer comes back through Cocos2dxActivity.onRequestPermissionsResult.
	 */
	public static void requestPermissions(String[] permissions) {
		ActivityCompat.requestPermissions(sActivity, permissions, Cocos2dxActivity.REQUEST_CODE_PERMISSION);
	}

	// ===== dialogs =====

	public static void showDialogAndExit(String title, String msg) {
		sListener.showDialog(title, msg, true);
	}

	public static void showDialog(String title, String msg) {
		sListener.showDialog(title, msg, false);
	}

	public static void showAlertView(String title, String msg, String[] buttons, boolean cancelable) {
		sListener.showAlertView(title, msg, buttons, cancelable);
	}

	public static void openURL(String url) {
		sListener.openURL(url);
	}

	public static void openWebBrowser(String url, float w, float h, boolean navBarOn, boolean toolBarOn,
			int origFPS, boolean modal, boolean hideCloseBtn, boolean useCache) {
		sListener.openWebBrowser(url, w, h, navBarOn, toolBarOn, origFPS, modal, hideCloseBtn, useCache);
	}

	public static void openWebView(String url, float w, float h, float x, float y, int bgColor, boolean useCache) {
		sListener.openWebView(url, w, h, x, y, bgColor, useCache);
	}

	public static void updateWebViewLayout(float x, float y, float w, float h) {
		sListener.updateWebViewLayout(x, y, w, h);
	}

	public static void closeWebView() {
		sListener.closeWebView();
	}

	public static void jumpToSettingPage(int page) {
		sListener.jumpToSettingPage(page);
	}

	public static void getDeviceInfo() {
		sListener.getDeviceInfo();
	}

	// ===== assets =====

	/**
	 * Starts copying list (entries under assetDir) to path on a worker thread and returns the
	 * bytes to copy. A full copy first removes the resource roots under path.
	 */
	public static long copyAssetsToDirInternal(String path, String[] resUpdatePaths, String[] list,
			String assetDir, boolean full) {
		AssetManager mgr = sOldAssetManager != null ? sOldAssetManager : sActivity.getAssets();
		if (full && resUpdatePaths != null) {
			for (String root : resUpdatePaths) {
				FileUtils.delete(path + root);
			}
		}
		if (!full || sAssetsTotalSize <= 0) {
			long size = 0;
			for (String entry : list) {
				size += assetSize(mgr, assetDir + "/" + entry);
			}
			sAssetsTotalSize = size;
		}
		sListener.copyAssets(mgr, path, list, assetDir);
		return sAssetsTotalSize;
	}

	private static long assetSize(AssetManager mgr, String assetPath) {
		long size = 0;
		try {
			String[] children = mgr.list(assetPath);
			if (children != null && children.length > 0) {
				for (String child : children) {
					size += assetSize(mgr, assetPath + "/" + child);
				}
				return size;
			}
			// an asset stream knows its whole length
			InputStream in = mgr.open(assetPath);
			size = in.available();
			in.close();
		} catch (IOException e) {
			LogToEngine("ERROR:asset missing:" + assetPath);
		}
		return size;
	}

	/**
	 * Copies the asset directory assetDir to dstDir, recursively; a leaf is a file.
	 */
	public static void CopyAssets(AssetManager mgr, String assetDir, String dstDir) {
		String[] children;
		try {
			children = mgr.list(assetDir);
		} catch (IOException e) {
			LogToEngine("ERROR:CopyAssets list:" + assetDir + ":" + e.getMessage());
			return;
		}
		if (children == null || children.length == 0) {
			File parent = new File(dstDir).getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			CopyFile(mgr, assetDir, dstDir, true);
			return;
		}
		new File(dstDir).mkdirs();
		for (String child : children) {
			CopyAssets(mgr, assetDir + "/" + child, dstDir + "/" + child);
		}
	}

	/**
	 * Copies one asset to dstPath, counting the bytes in sCopiedBytes; an existing file is kept
	 * unless overwrite is set.
	 */
	public static void CopyFile(AssetManager mgr, String assetPath, String dstPath, boolean overwrite) {
		File dst = new File(dstPath);
		if (!overwrite && dst.exists()) {
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = mgr.open(assetPath);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				sCopiedBytes += n;
			}
		} catch (IOException e) {
			LogToEngine("ERROR:CopyFile " + assetPath + " to " + dstPath + ":" + e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void deleteRecursive(File file) {
		FileUtils.delete(file.getPath());
	}

	// ===== images and video =====

	/**
	 * Picks a photo from the gallery, or takes one with the camera, for the engine; with crop, the
	 * picture is cropped to width x height and saved at savePath. The answer arrives through
	 * Cocos2dxActivity.onActivityResult (101, then 102 after a crop).
	 */
	public static void getImage(boolean fromCamera, boolean crop, int width, int height, String savePath) {
		GetImgInfo info = new GetImgInfo();
		info.cropWidth = width;
		info.cropHeight = height;
		info.crop = crop;
		info.savePath = savePath;
		info.cameraFile = "";
		Intent intent;
		if (fromCamera) {
			File photo = new File(sActivity.getExternalCacheDir() != null ? sActivity.getExternalCacheDir() : sActivity.getCacheDir(), "camera.jpg");
			info.cameraFile = photo.getAbsolutePath();
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		} else {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		}
		sGetImgInfo = info;
		sActivity.startActivityForResult(intent, Cocos2dxActivity.REQUEST_CODE_IMAGECHOOSER);
	}

	public static void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		if (sGetImgInfo != null && sGetImgInfo.cropWidth > 0 && sGetImgInfo.cropHeight > 0) {
			intent.putExtra("aspectX", sGetImgInfo.cropWidth);
			intent.putExtra("aspectY", sGetImgInfo.cropHeight);
			intent.putExtra("outputX", sGetImgInfo.cropWidth);
			intent.putExtra("outputY", sGetImgInfo.cropHeight);
		}
		intent.putExtra("return-data", true);
		sActivity.startActivityForResult(intent, Cocos2dxActivity.REQUEST_CODE_IMAGECHOOSER_CLIP);
	}

	/**
	 * Saves the cropped picture (the "data" extra) at the request's save path and reports it; the
	 * engine gets null when there is none.
	 */
	public static void saveClippedImage(Intent data) {
		String path = null;
		Bitmap bitmap = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
		if (bitmap != null && sGetImgInfo != null && sGetImgInfo.savePath != null) {
			try {
				FileOutputStream out = new FileOutputStream(sGetImgInfo.savePath);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				path = sGetImgInfo.savePath;
			} catch (IOException e) {
				LogToEngine("ERROR:saveClippedImage:" + e.getMessage());
			}
		}
		processGetImageFromLibrary(path);
	}

	public static void processGetImageFromLibrary(final String path) {
		sListener.runOnGLThread(new Runnable() {
			public void run() {
				nativeGetImageCallback(path);
			}
		});
	}

	/**
	 * A frame of the video as the thumbnail of the given kind (MediaStore.Images.Thumbnails; 0, the
	 * full-size frame, is taken as full screen), also written to thumbPath as a JPEG; null when the
	 * video has none.
	 */
	public static Bitmap createVideoThumbnail(String videoPath, int kind, String thumbPath) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
				kind == 0 ? MediaStore.Images.Thumbnails.FULL_SCREEN_KIND : kind);
		if (bitmap != null && thumbPath != null) {
			try {
				FileOutputStream out = new FileOutputStream(thumbPath);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				LogToEngine("ERROR:createVideoThumbnail:" + e.getMessage());
			}
		}
		return bitmap;
	}

	/**
	 * Asks to record the screen into path; recording starts once the user agrees (request 1002).
	 */
	public static void startScreenRecording(String path) {
		mScreenRecorder = new ScreenRecorder(sActivity, path);
		mScreenRecorder.request();
	}

	public static void stopScreenRecording() {
		if (mScreenRecorder != null) {
			mScreenRecorder.stop();
			mScreenRecorder = null;
		}
	}

	// ===== other entries =====

	/** Opens the location picker; its answer reaches the engine as nativeOnLocationPickerCallback. */
	public static void openLocationPicker() {
		sActivity.startActivityForResult(new Intent(sActivity, LocationActivity.class), Cocos2dxActivity.REQUEST_CODE_LOCATIONPICKER);
	}

	/**
	 * Opens the QR scanner; its answer comes back as request 103.
	 */
	public static void openQRScanView() {
		sActivity.startActivityForResult(new Intent(sActivity, QrScanActivity.class), Cocos2dxActivity.SCANNIN_GREQUEST_CODE);
	}

	public static void setClipboardText(String text) {
		sActivity.runOnUiThread(new ClipboardCopyTask(text));
	}

	/**
	 * Reads the clipboard on the UI thread and returns it ("" when empty).
	 */
	public static String getClipboardText() {
		FutureTask<Void> read = new FutureTask<Void>(new ClipboardReadTask(), null);
		sActivity.runOnUiThread(read);
		try {
			read.get();
		} catch (Exception e) {
			LogToEngine("ERROR:getClipboardText:" + e.getMessage());
		}
		return mClipboardString;
	}

	public static void setScreenBrightness(float brightness) {
		sActivity.runOnUiThread(new BrightnessTask(brightness));
	}

	public static void getAdvertisingId() {
		new Thread(new AdvertisingIdTask()).start();
	}

	public static void initExtend() {
		sActivity.runOnUiThread(new ExtendInitTask());
	}

	public static void requestUrlsFromGP(String salts, String publicKey) {
		new LicenseCheckTask(salts, publicKey).run();
	}

	public static void schedulerRequestUrlsFromGPCallback(boolean allowed, String[] urls, String[] names, long[] sizes) {
		sListener.runOnGLThread(new UrlsCallbackTask(allowed, urls, names, sizes));
	}

	public static void downloadOnProgress(float progress) {
		sListener.runOnGLThread(new DownloadProgressTask(progress));
	}

	/**
	 * Downloads the remote files in the background (DYDownloadService) into localUpdate.
	 */
	public static void downloadByQueueBackgroundInternal(String[] remoteAry, String localUpdate, boolean bfull,
			String updateJsonName, String md5Name, String remoteVersion, String localVersion, String externalPath,
			int iconResId, String[] versionAry, String apppackagename) {
		// Without a list the service reports the failure and the end itself.
		String[] names = remoteAry == null ? null : new String[remoteAry.length];
		for (int i = 0; names != null && i < remoteAry.length; i++) {
			names[i] = remoteAry[i].substring(remoteAry[i].lastIndexOf('/') + 1);
		}
		Intent it = new Intent(sActivity, DYDownloadService.class);
		it.putExtra("start_type", 200);
		it.putExtra("download_list", remoteAry);
		it.putExtra("download_dst", localUpdate);
		it.putExtra("fileName_list", names);
		it.putExtra("can_resume", !bfull);
		it.putExtra("icon_num", iconResId);
		sActivity.startService(it);
	}

	public static void downloadFailOneCallback(final String url, final String msg, final int code) {
		sListener.runOnGLThread(new Runnable() {
			public void run() {
				nativeDownloadFailOneCallback(url, msg, code);
			}
		});
	}

	public static void downloadAllFinishCallback() {
		sListener.runOnGLThread(new Runnable() {
			public void run() {
				nativeDownloadAllFinishCallback();
			}
		});
	}

	// ===== natives (the engine) =====

	public static native void nativeLogToEngine(String msg);

	public static native void nativeAlertViewOnClick(int index);

	public static native void nativeCopyAssetsComplete();

	public static native void nativeDeviceInfo(boolean success, String info);

	public static native void nativeNetworkChanged(int type);

	public static native void nativeOnOpenURL(String appData, String sourceApp);

	public static native void nativeOnLowMemory();

	public static native void nativeOpenQRScanViewCallback(boolean success, String result);

	public static native void nativeOnLocationPickerCallback(int status, String place);

	public static native void nativeOnPermissionManageCallback();

	public static native void nativeOnRequestPermissionsResult(String[] permissions, int[] grantResults);

	public static native void nativeGetImageCallback(String path);

	public static native void nativeDownloadOnProgress(float progress);

	public static native void nativeDownloadFailOneCallback(String url, String msg, int code);

	public static native void nativeDownloadAllFinishCallback();

	public static native void nativeGetAdvertisingIdCallback(boolean success, String id);

	public static native void nativeRequestUrlsFromGPCallback(boolean allowed, String[] urls, String[] names, long[] sizes);

	public static native void nativeRemoteNotifCallback(boolean success, String deviceId);

	public static native void nativeGPGetSkuDetailsCallback(boolean success, String skuId, String details);

	public static native void nativeGooglePlayConsumeCallback(boolean success, String msg);

	public static native void nativeGooglePlayQueryCallback(boolean success, String[] skus, String[] orderIds, String[] tokens, String[] signatures);

	public static native void nativeGPSAuthCallback(int status);

	public static native void nativeUpdateLocationCallback(boolean success, float latitude, float longitude, float accuracy, int code);

	public static native void nativeGetAroundSearchCallback(boolean success, String result, String msg);

	public static native void nativeOnFaceScanCallback(boolean success, String result);

	public static native void nativeJsSendDataToPython(int callbackId, int kind, String data);

	public static native void nativeSendToJsCallback(String data);

	public static native String nativePayResultGetInfo(String json, String key);

	public static native String nativeStrDesEncrypt(String data, String key);
}
