/*
 * Runs the game's main activity on top of Cocos2dxActivity and exposes static helpers for the
 * engine: asset-copy checks, restart, shortcut, local notification and background download calls.
 * Lifecycle callbacks send start-type intents to DYNotificationService, which switches on the
 * SERVICE_* codes defined here, so the service learns when the game starts, moves to the
 * background or foreground, or is destroyed. The copy settings arrive through setCopyArgs from
 * CrashApplication.onCreate, before any activity exists. currentActivity is set in onCreate, and
 * the static helpers that read it need onCreate to have run.
 */
package com.zallarix.mengjing.gp;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import com.zallarix.plugin.PluginWrapper;
import com.zallarix.speech.SpeechHelper;
import com.zallarix.voice.VoiceEngineJava;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxGLSurfaceView;
import org.evtevel.lib.Cocos2dxHelper;

public class GameActivity extends Cocos2dxActivity {
	/**
	 * The service's switch uses these constants directly, so their values must stay distinct.
	 */
	public static final int SERVICE_START_FROM_INIT = 0;
	public static final int SERVICE_START_FROM_GAME = 1;
	public static final int SERVICE_ADD_MSG_FROM_GAME = 2;
	public static final int SERVICE_DESTORY_ACTIVITY = 3;
	public static final int SERVICE_REMOVE_NOTIF_MSG = 4;
	public static final int SERVICE_REMOVE_ALL_NOTIFS_MSG = 5;
	public static final int SERVICE_ACTIVITY_BACKGROUND = 6;
	public static final int SERVICE_ACTIVITY_FOREGROUND = 7;

	public static final String SERVICE_START_TYPE = "startType";
	public static final String SERVICE_REMOVE_TAG = "removeTag";

	/**
	 * Set in onCreate and never cleared here; getProjectString, createShortCut,
	 * checkIsMiniApkCoverOfficalApk and the service intents all go through it.
	 */
	static GameActivity currentActivity = null;

	/**
	 * Filled by checkNeedCopyAssets and read by copyAssetsToDir to choose between copying only the
	 * missing files and a full copy.
	 */
	public static boolean sNeedCopyAssets = false;
	public static List<String> sNeedCopyList = null;

	public static String[] copyList = null;
	public static long copySize = 0;
	public static String[] APP_RES_UPDATE_PATH = null;
	public static String miniFile = null;
	public static String officialFile = null;
	
	/**
	 * args of application func
	 */
	public static void setCopyArgs(String[] sCopyList, long sCopySize,
			String[] sAPP_RES_UPDATE_PATH, String sMiniFile, String sOfficialFile) {
		copyList = sCopyList;
		copySize = sCopySize;
		APP_RES_UPDATE_PATH = sAPP_RES_UPDATE_PATH;
		miniFile = sMiniFile;
		officialFile = sOfficialFile;
	}
	public final static String MAIN_ACTIVITY_NAME = GameActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Slash-separated form, e.g. com/zallarix/mengjing/gp/GameActivity.
		String packageName = MAIN_ACTIVITY_NAME.replace(".", "/");
		Cocos2dxHelper.setGameActivityFullName(packageName);

		// These base-class settings are assigned before super.onCreate, so they are already in
		// place while it runs.
		super.fmodEnabled = false;
		super.batteryMonitorEnabled = true;
		super.temperatureEnabled = false;
		super.skipExistingAssets = false;
		Cocos2dxActivity._bCopyAssetsToSdcard = false;
		super.onCreate(savedInstanceState);
		currentActivity = this;

		Cocos2dxHelper.retrieveAppWorkPath(getPackageName());
		SpeechHelper.init(this);

		VoiceEngineJava.sharedEngine();
		VoiceEngineJava.initEngine(this.getApplicationContext());
		
		// Runs after currentActivity is set, because startNotificationService builds its intent
		// from it.
		startNotificationService();
	}

	@Override
	protected void onResume() {
		// Switches the service to its 180 s check period; onPause switches it back to 60 s.
		notifyActivityForeground();
		super.onResume();
		
		VoiceEngineJava.sharedEngine();
		VoiceEngineJava.static_Resume();
	}
	
	@Override
	protected void onPause() {
		VoiceEngineJava.sharedEngine();
		VoiceEngineJava.static_Pause();
		super.onPause();
		
		notifyActivityBackground();
	}

	@Override
	protected void onDestroy() {
		notifyActivityDestroyed();
		VoiceEngineJava.sharedEngine();
		VoiceEngineJava.destroyEngine();
		super.onDestroy();
	}

	@Override
	public Cocos2dxGLSurfaceView createGLSurfaceView() {
		Cocos2dxGLSurfaceView glsv = new Cocos2dxGLSurfaceView(this);
		glsv.setEglConfigBits(5, 6, 5, 0, 16, 8);
		
		PluginWrapper.init(this);
		PluginWrapper.setSurfaceView(glsv);
		return glsv;
	}

	/**
	 * Types 0, 1 and 2 select the app name, copy message and recover message strings; any other
	 * type gives an empty string.
	 */
	public static String getProjectString(int type) {
		String retValue = "";
		switch (type) {
			case 0:
				retValue = currentActivity.getResources().getString(R.string.app_name);
				break;
			case 1:
				retValue = currentActivity.getResources().getString(R.string.copy_msg);
				break;
			case 2:
				retValue = currentActivity.getResources().getString(R.string.recover_msg);
				break;
			default:
				break;
		}
		if (retValue == null) {
			return "";
		}
		return retValue;
	}

	/**
	 * Returns true only when all of these hold: both file names are non-empty and contain a dot,
	 * the official file exists under Cocos2dxHelper.sResourcePath, the mini file does not, and
	 * copy_res/<miniFile> can be opened from the assets. With the names CrashApplication passes,
	 * that means Res/Res.pak is present, Res/ResMini.pak is absent and copy_res/Res/ResMini.pak is
	 * packaged. Cocos2dxHelper.sOldAssetManager, when set, is used instead of this activity's
	 * assets.
	 */
	public static boolean checkIsMiniApkCoverOfficalApk() {
		boolean bRet = false;
		if (GameActivity.miniFile.length() == 0
				|| GameActivity.officialFile.length() == 0
				|| !GameActivity.miniFile.contains(".")
				|| !GameActivity.officialFile.contains(".")) {
			return bRet;
		}
		String officialFullPath = Cocos2dxHelper.sResourcePath
				+ GameActivity.officialFile;
		File f = new File(officialFullPath);
		String miniFullPath = Cocos2dxHelper.sResourcePath
				+ GameActivity.miniFile;
		File m = new File(miniFullPath);
		if (f != null && f.exists() && (m == null || !m.exists())) {
			AssetManager mgr = currentActivity.getResources().getAssets();
			if (Cocos2dxHelper.sOldAssetManager != null) {
				mgr = Cocos2dxHelper.sOldAssetManager;
			}
			String path = "copy_res/" + GameActivity.miniFile;

			InputStream is = null;
			try {
				is = mgr.open(path);
				is.close();
				bRet = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}

	/**
	 * A null copyList returns false. Otherwise the result is sNeedCopyAssets, which this loop sets
	 * whenever a listed file is missing under sResourcePath, adding that entry to sNeedCopyList at
	 * the same time.
	 */
	public static boolean checkNeedCopyAssets() {
		boolean bRet = false;

		if (GameActivity.copyList == null) {
			Log.e("GameActivity",
					"Error:checkNeedCopyAssets-->copyList is null");
			return bRet;
		}

		for (int i = 0; i < GameActivity.copyList.length; i++) {
			String fullPath = Cocos2dxHelper.sResourcePath
					+ GameActivity.copyList[i];
			File file = new File(fullPath);
			if (!file.exists()) {
				GameActivity.sNeedCopyAssets = true;
				if (sNeedCopyList == null) {
					sNeedCopyList = new ArrayList<String>();
				}
				sNeedCopyList.add(GameActivity.copyList[i]);
				Cocos2dxHelper.LogToEngine("External miss resources->file:"
						+ GameActivity.copyList[i]);
			}
		}

		return GameActivity.sNeedCopyAssets;
	}

	/**
	 * When files are missing, only the entries in sNeedCopyList are copied, with the last argument
	 * false. Otherwise the whole copyList is copied with the last argument true, after copySize is
	 * stored as the total size. checkNeedCopyAssets sets the flag and fills the list together, so
	 * the list is non-null on the first path.
	 */
	public static long copyAssetsToDir(String path) {
		long size = 0;
		if (GameActivity.sNeedCopyAssets) {
			int arraySize = sNeedCopyList.size();
			String[] sCopyList = new String[arraySize];
			for (int i = 0; i < arraySize; i++) {
				sCopyList[i] = sNeedCopyList.get(i);
			}
			size = Cocos2dxHelper.copyAssetsToDirInternal(path,
					GameActivity.APP_RES_UPDATE_PATH, sCopyList, "copy_res",
					false);
		} else {
			Cocos2dxHelper.sAssetsTotalSize = GameActivity.copySize;
			size = Cocos2dxHelper.copyAssetsToDirInternal(path,
					GameActivity.APP_RES_UPDATE_PATH,
					GameActivity.copyList, "copy_res", true);
		}
		return size;
	}

	public static void restartGameWithKillProcess(float delayTime) {
		Log.d("GameActivity", "restartGameWithKillProcess->delayTime:"
				+ delayTime);
		// The delay goes unchanged to RestartGameTask, which runs through PluginWrapper.runTask.
		PluginWrapper.runTask(new RestartGameTask(
				delayTime));
	}

	public static void createShortCut() {
		String strPackageName = currentActivity.getPackageName();
		// The key uses only the last segment of the package name, so a package a.b.c gives
		// short_cut_c.
		int nPos = strPackageName.lastIndexOf(".");
		strPackageName = strPackageName.substring(nPos + 1,
				strPackageName.length());
		String strKey = "short_cut_" + strPackageName;

		String strExist = Cocos2dxHelper.getStringForKey(strKey, "");
		// The flag is stored before the dialog is shown, so the dialog is not offered again while
		// the key holds "true", even if the user dismisses it.
		if (!strExist.equals("true")) {
			Cocos2dxHelper.setStringForKey(strKey, "true");
			currentActivity.runOnUiThread(new AddShortcutDialogTask());
		}
	}

	/**
	 * Each of these four helpers sends one start-type code to the service through startService,
	 * and the service acts on it in onStart.
	 */
	private void startNotificationService() {
		Intent it = new Intent();
		it.setClass(currentActivity, DYNotificationService.class);
		it.putExtra(SERVICE_START_TYPE, SERVICE_START_FROM_GAME);
		currentActivity.startService(it);
	}

	private void notifyActivityDestroyed() {
		Intent it = new Intent();
		it.setClass(currentActivity, DYNotificationService.class);
		it.putExtra(SERVICE_START_TYPE, SERVICE_DESTORY_ACTIVITY);
		currentActivity.startService(it);
	}
	
	private void notifyActivityBackground() {
		Intent it = new Intent();
		it.setClass(currentActivity, DYNotificationService.class);
		it.putExtra(SERVICE_START_TYPE, SERVICE_ACTIVITY_BACKGROUND);
		currentActivity.startService(it);
	}
	
	private void notifyActivityForeground() {
		Intent it = new Intent();
		it.setClass(currentActivity, DYNotificationService.class);
		it.putExtra(SERVICE_START_TYPE, SERVICE_ACTIVITY_FOREGROUND);
		currentActivity.startService(it);
	}
	
	/**
	 * All arguments go unchanged to ScheduleNotificationTask, which runs through
	 * PluginWrapper.runTask.
	 */
	public static void addLocalNotification(int delaySeconds, int repeatType, String notifTitle, String message, boolean useSound, String soundName, int tag) {
		PluginWrapper.runTask(new ScheduleNotificationTask(tag, notifTitle, message, delaySeconds, repeatType, useSound, soundName));
	}

	public static void removeLocalNotification(int tag) {
		PluginWrapper.runTask(new RemoveNotificationTask(tag));
	}

	public static void removeAllLocalNotifications() {
		PluginWrapper.runTask(new CancelAllNotificationsTask());
	}

	public static void registerPushNotification() {
		PluginWrapper.runTask(new RegisterPushTask());
	}

	public static void downloadByQueueBackground(final String[] remoteAry, final String localUpdate,
			boolean bfull, String updateJsonName, String md5Name, 
			String remoteVersion, String localVersion, String externalPath,
			String[] versionAry, String apppackagename)
	{
		// Forwards every argument unchanged and adds R.mipmap.icon as the icon resource id.
		Cocos2dxHelper.downloadByQueueBackgroundInternal(remoteAry, localUpdate, bfull, updateJsonName, md5Name,
				remoteVersion, localVersion, externalPath, R.mipmap.icon,
				versionAry, apppackagename);
	}
}
