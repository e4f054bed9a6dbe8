/*
 * configDeveloperInfo parses gameid into the static GAME_ID and builds the shared IZmApi from it.
 * login and share hand their work to tasks run on the main thread, and results come back through
 * loginResult and shareResult to ShareWrapper. share builds the API on demand when configuration
 * has not, using whatever GAME_ID holds at that moment.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zallarix.zm.authsdk.api.IZmApi;
import com.zallarix.zm.authsdk.api.ZmApiFactory;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

/**
 * ZM (ZhanMeng) login and webpage share: the requests go to the ZM app with the game id.
 */
public class ShareZhanMeng implements InterfaceShare {
	static Activity activity = null;
	private static ShareZhanMeng instance = null;
	protected static boolean debugEnabled = false;
	/**
	 * Stays -1 until a gameid parses, and a share before that creates the API with -1.
	 */
	static int GAME_ID = -1;
	static IZmApi mZmApi = null;

	public ShareZhanMeng(Context context) {
		activity = (Activity) context;
		instance = this;
	}

	public static void LogD(String msg) {
		if (debugEnabled) {
			Log.d("ShareZhanMeng", msg);
		}
	}

	private static void createApi() {
		mZmApi = ZmApiFactory.createApi(activity, GAME_ID);
		mZmApi.registerApp(GAME_ID);
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
		LogD("configDeveloperInfo invoked " + devInfo.toString());
		try {
			// A missing or non-numeric gameid throws and leaves GAME_ID and the API unchanged:
			// "12a" is rejected, while "12" gives 12.
			GAME_ID = Integer.parseInt(devInfo.get("gameid"));
		} catch (Exception e) {
			Cocos2dxHelper.LogToEngine("Error-->ShareZhanMeng configDeveloperInfo:gameid is wrong!");
			return;
		}
		createApi();
	}

	@Override
	public void login(Hashtable<String, String> cpInfo) {
		LogD("login invoked " + cpInfo.toString());
		String scope = cpInfo.get("scope");
		// Without a scope in cpInfo, the login asks for "userinfo".
		PluginWrapper.runOnMainThread(new ZhanMengLoginTask(this, new Hashtable<String, String>(),
				scope != null ? scope : "userinfo"));
	}

	@Override
	public void logout() {
	}

	@Override
	public void share(Hashtable<String, String> shareInfo) {
		LogD("share invoked " + shareInfo.toString());
		if (mZmApi == null) {
			createApi();
		}
		PluginWrapper.runOnMainThread(new ZhanMengWebpageShareTask(this, shareInfo));
	}

	@Override
	public void doMiscFunc(Hashtable<String, String> miscInfo) {
	}

	@Override
	public void setDebugMode(boolean debug) {
		debugEnabled = debug;
	}

	@Override
	public String getSDKVersion() {
		return "1.0.0";
	}

	@Override
	public String getPluginVersion() {
		return "1.0.0";
	}

	public static void loginResult(int ret, Hashtable<String, String> msg) {
		LogD("ShareZhanMeng login result : " + ret);
		if (instance == null) {
			Cocos2dxHelper.LogToEngine("ShareZhanMeng-->loginResult:Error,mShareAdapter is null!");
		} else {
			ShareWrapper.onLoginResult(instance, ret, msg);
		}
	}

	public static void shareResult(int ret, String msg) {
		LogD("ShareZhanMeng result : " + ret + " msg : " + msg);
		if (instance == null) {
			Cocos2dxHelper.LogToEngine("ShareZhanMeng-->shareResult:Error,mShareAdapter is null!");
		} else {
			ShareWrapper.onShareResult(instance, ret, msg);
		}
	}
}
