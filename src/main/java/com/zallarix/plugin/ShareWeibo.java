/*
 * Keeps the Weibo SDK state in static fields. configDeveloperInfo stores appKey and redirectUrl in
 * config and creates the share API that share and handleWeiboResponse need, while login and repost
 * run as tasks on the main thread. Outcomes go through loginResult, shareResult and miscResult to
 * ShareWrapper with the last constructed instance. logout revokes a valid stored token through the
 * logout API and clears the stored token either way.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.sina.weibo.sdk.openapi.LogoutAPI;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

/**
 * Weibo SSO login, share and repost. Login answers through Cocos2dxActivity.onActivityResult
 * (mSsoHandler), a share through the game activity's new intent (handleWeiboResponse, then
 * Cocos2dxActivity.onResponse).
 */
public class ShareWeibo implements InterfaceShare {
	static Activity activity = null;
	private static ShareWeibo instance = null;
	protected static boolean debugEnabled = false;
	/**
	 * Empty strings until configDeveloperInfo succeeds; share and logout read the keys from here.
	 */
	static final Config config = new Config();
	/**
	 * Set to null on each successful configuration.
	 */
	public static SsoHandler mSsoHandler = null;
	/**
	 * Null until configuration succeeds; while it is null, share reports failure and
	 * handleWeiboResponse does nothing.
	 */
	static IWeiboShareAPI mWeiboShareAPI = null;

	static final class Config {
		String appKey = "";
		String redirectUrl = "";
	}

	public ShareWeibo(Context context) {
		activity = (Activity) context;
		instance = this;
	}

	public static void LogD(String msg) {
		if (debugEnabled) {
			Log.d("ShareWeibo", msg);
		}
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
		LogD("configDeveloperInfo invoked " + devInfo.toString());
		String appKey = devInfo.get("appKey");
		String redirectUrl = devInfo.get("redirectUrl");
		// Both values must be present and non-empty, or the earlier config and API stay as they
		// were.
		if (appKey == null || appKey.length() == 0 || redirectUrl == null || redirectUrl.length() == 0) {
			Cocos2dxHelper.LogToEngine("Error-->ShareWeibo configDeveloperInfo:Developer info is wrong!");
			return;
		}
		config.appKey = appKey;
		config.redirectUrl = redirectUrl;
		mSsoHandler = null;
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, appKey);
		mWeiboShareAPI.registerApp();
	}

	@Override
	public void login(Hashtable<String, String> cpInfo) {
		LogD("login invoked " + cpInfo.toString());
		// The login task gets a new empty table for its result, not the caller's cpInfo.
		PluginWrapper.runOnMainThread(new WeiboSsoLoginTask(this, new Hashtable<String, String>()));
	}

	@Override
	public void logout() {
		Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(activity);
		if (token.isSessionValid()) {
			new LogoutAPI(activity, config.appKey, token).logout(new WeiboEmptyRequestListener(this));
		}
		AccessTokenKeeper.clear(activity);
	}

	/** Shares shareText (and webLink after it) through the Weibo app. */
	@Override
	public void share(Hashtable<String, String> shareInfo) {
		LogD("share invoked " + shareInfo.toString());
		if (mWeiboShareAPI == null) {
			shareResult(1, "Initialize failed!");
			return;
		}
		String text = shareInfo.get("shareText");
		if (text == null || text.length() == 0) {
			shareResult(1, "params error!");
			return;
		}
		String webLink = shareInfo.get("webLink");
		WeiboMultiMessage message = new WeiboMultiMessage();
		// With a non-empty link the text becomes text, a space and the link, so "hi" and "u" give
		// "hi u".
		message.text = webLink != null && webLink.length() != 0 ? text + " " + webLink : text;
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		AuthInfo authInfo = new AuthInfo(activity, config.appKey, config.redirectUrl, "");
		String token = AccessTokenKeeper.readAccessToken(activity).getToken();
		mWeiboShareAPI.sendRequest(activity, request, authInfo, token, new ShareWeiboAuthCallback(this));
	}

	@Override
	public void doMiscFunc(Hashtable<String, String> miscInfo) {
		LogD("doMiscFunc invoked " + miscInfo.toString());
		// The caller's miscInfo goes to the repost task along with a new table for its result.
		PluginWrapper.runOnMainThread(new WeiboRepostTask(this, miscInfo, new Hashtable<String, String>()));
	}

	/** The Weibo app's answer to a share, in an intent to the game activity. */
	public static void handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
		if (mWeiboShareAPI != null) {
			mWeiboShareAPI.handleWeiboResponse(intent, response);
		}
	}

	@Override
	public void setDebugMode(boolean debug) {
		debugEnabled = debug;
	}

	@Override
	public String getSDKVersion() {
		return "3.1.4";
	}

	@Override
	public String getPluginVersion() {
		return "3.1.4";
	}

	public static void loginResult(int ret, Hashtable<String, String> msg) {
		LogD("ShareWeibo login result : " + ret);
		if (instance == null) {
			Cocos2dxHelper.LogToEngine("ShareWeibo-->loginResult:Error,mShareAdapter is null!");
		} else {
			ShareWrapper.onLoginResult(instance, ret, msg);
		}
	}

	public static void shareResult(int ret, String msg) {
		LogD("ShareWeibo result : " + ret + " msg : " + msg);
		if (instance == null) {
			Cocos2dxHelper.LogToEngine("ShareWeibo-->shareResult:Error,mShareAdapter is null!");
		} else {
			ShareWrapper.onShareResult(instance, ret, msg);
		}
	}

	/**
	 * Posts through ShareWrapper when an instance exists, and otherwise only logs to the engine.
	 */
	public static void miscResult(int ret, Hashtable<String, String> msg) {
		LogD("ShareWeibo misc result : " + ret);
		if (instance == null) {
			Cocos2dxHelper.LogToEngine("ShareWeibo-->miscResult:Error,mShareAdapter is null!");
		} else {
			ShareWrapper.onMiscResult(instance, ret, msg);
		}
	}
}
