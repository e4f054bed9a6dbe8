/*
 * Wraps the WeChat open SDK. configDeveloperInfo creates and registers the shared IWXAPI from
 * appId, and login and share both check that API and the installed app before sending a request.
 * Errors found locally are reported at once as code 1 through loginResult or shareResult, while a
 * request that is sent returns with no result here. All state is static, so the last constructed
 * instance and the last configured API serve every caller.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.evtevel.extend.BitmapDecoder;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

/**
 * WeChat login and webpage share. The requests go to the WeChat app, whose answers arrive at
 * wxapi.WXEntryActivity, which reports them through loginResult and shareResult.
 */
public class ShareWechat implements InterfaceShare {
	static Activity activity = null;
	private static ShareWechat instance = null;
	/**
	 * Gates LogD only and is set through setDebugMode.
	 */
	protected static boolean debugEnabled = false;
	public static String APP_ID = "";
	public static IWXAPI mWxApi = null;

	public ShareWechat(Context context) {
		activity = (Activity) context;
		instance = this;
	}

	public static void LogD(String msg) {
		if (debugEnabled) {
			Log.d("ShareWechat", msg);
		}
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
		LogD("configDeveloperInfo invoked " + devInfo.toString());
		APP_ID = devInfo.get("appId");
		// On a missing or empty appId, any earlier mWxApi is kept and later requests still use it.
		if (APP_ID == null || APP_ID.length() == 0) {
			Cocos2dxHelper.LogToEngine("Error-->ShareWechat configDeveloperInfo:appId is empty!");
			return;
		}
		mWxApi = WXAPIFactory.createWXAPI(activity, APP_ID, false);
		mWxApi.registerApp(APP_ID);
	}

	/** Null when WeChat can take a request, else the reason. */
	private static String checkApi() {
		if (mWxApi == null) {
			return "Initialize failed!";
		}
		// The installed-app check runs on each request rather than at configuration.
		if (!mWxApi.isWXAppInstalled()) {
			return "Not installed";
		}
		return null;
	}

	@Override
	public void login(Hashtable<String, String> cpInfo) {
		LogD("login invoked " + cpInfo.toString());
		Hashtable<String, String> result = new Hashtable<String, String>();
		String error = checkApi();
		if (error != null) {
			result.put("errorMsg", error);
			loginResult(1, result);
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The state is passed through unchanged; without the key it is an empty string.
		req.state = cpInfo.containsKey("state") ? cpInfo.get("state") : "";
		mWxApi.sendReq(req);
	}

	@Override
	public void logout() {
	}

	/** A webpage: webLink, linkTitle, shareText, thumbPath (relative to the resource path), shareScene "1" = moments. */
	@Override
	public void share(Hashtable<String, String> shareInfo) {
		LogD("share invoked " + shareInfo.toString());
		String error = checkApi();
		if (error != null) {
			shareResult(1, error);
			return;
		}
		String webpageUrl = shareInfo.get("webLink");
		String title = shareInfo.get("linkTitle");
		// webLink may be empty but not null, while the title must be non-empty.
		if (webpageUrl == null || title == null || title.length() == 0) {
			shareResult(1, "params error!");
			return;
		}
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(webpageUrl));
		msg.title = title;
		msg.description = shareInfo.get("shareText");
		String thumbPath = shareInfo.get("thumbPath");
		if (thumbPath != null && thumbPath.length() != 0) {
			// A path starting with "/" is used as is, and any other is prefixed with the resource
			// path, so "icon.png" becomes sResourcePath + "icon.png".
			Bitmap bmp = BitmapDecoder.loadBitmap(thumbPath.startsWith("/") ? thumbPath : Cocos2dxHelper.sResourcePath + thumbPath);
			if (bmp == null) {
				shareResult(1, "thumb file not exist:" + thumbPath);
				return;
			}
			msg.setThumbImage(bmp);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is built from the current time in milliseconds, such as "webpage"
		// followed by that number.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Only the exact string "1" selects moments; any other value, or none, sends to a chat
		// session.
		req.scene = "1".equals(shareInfo.get("shareScene")) ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		mWxApi.sendReq(req);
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
		return "5.1.4";
	}

	@Override
	public String getPluginVersion() {
		return "5.1.4";
	}

	/**
	 * Posts through ShareWrapper when an instance exists, and otherwise only logs to the engine.
	 */
	public static void loginResult(int ret, Hashtable<String, String> msg) {
		LogD("ShareWechat login result : " + ret);
		if (instance == null) {
			Cocos2dxHelper.LogToEngine("ShareWechat-->loginResult:Error,mShareAdapter is null!");
		} else {
			ShareWrapper.onLoginResult(instance, ret, msg);
		}
	}

	public static void shareResult(int ret, String msg) {
		LogD("ShareWechat result : " + ret + " msg : " + msg);
		if (instance == null) {
			Cocos2dxHelper.LogToEngine("ShareWechat-->shareResult:Error,mShareAdapter is null!");
		} else {
			ShareWrapper.onShareResult(instance, ret, msg);
		}
	}
}
