/*
 * Stand-in for the Sina Weibo Android SDK 3.x (com.sina.weibo.sdk.api.share.IWeiboShareAPI):
 * sendRequest hands the message to the Weibo app's share activity; the app answers with an intent
 * to the game activity (action ACTION_SDK_REQ_ACTIVITY, extras _weibo_resp_errcode and
 * _weibo_resp_errstr), which handleWeiboResponse turns into a BaseResponse for the handler.
 * Without the app the SDK would share through its web page; no browser is here, so the listener
 * gets a WeiboException.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class IWeiboShareAPI {
	public static final String ACTION_WEIBO_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";
	public static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
	private final Context context;
	private final String appKey;

	IWeiboShareAPI(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	public boolean isWeiboAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean registerApp() {
		return isWeiboAppInstalled();
	}

	public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
			String token, WeiboAuthListener listener) {
		if (!isWeiboAppInstalled()) {
			listener.onWeiboException(new WeiboException("Weibo app not installed"));
			return false;
		}
		Intent intent = new Intent(ACTION_WEIBO_ACTIVITY).setPackage("com.sina.weibo");
		intent.putExtra("_weibo_command_type", 1);
		intent.putExtra("_weibo_transaction", request.transaction);
		intent.putExtra("_weibo_message_text", request.multiMessage.text);
		intent.putExtra("_weibo_appPackage", activity.getPackageName());
		intent.putExtra("_weibo_appKey", appKey);
		activity.startActivity(intent);
		return true;
	}

	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
		if (intent == null || !ACTION_SDK_REQ_ACTIVITY.equals(intent.getAction())
				|| !intent.hasExtra("_weibo_resp_errcode")) {
			return false;
		}
		BaseResponse response = new BaseResponse();
		response.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
		response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
		handler.onResponse(response);
		return true;
	}
}
