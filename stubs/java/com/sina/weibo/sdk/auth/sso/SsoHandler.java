/*
 * Stand-in for the Sina Weibo Android SDK 3.x (com.sina.weibo.sdk.auth.sso.SsoHandler): single
 * sign-on through the Weibo app. authorize() starts the app's SSO activity for result; the app's
 * answer reaches authorizeCallBack() through the activity's onActivityResult and is handed to the
 * listener as the SDK does (RESULT_OK with no error: onComplete with the answer's extras; an
 * access_denied error or a RESULT_CANCELED without data: onCancel; other errors:
 * onWeiboException). Without the Weibo app the SDK would open its web dialog; no browser is here,
 * so the listener gets a WeiboException.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
	public static final int REQUEST_CODE_SSO_AUTH = 32973;
	public static final String WEIBO_PACKAGE = "com.sina.weibo";
	private final Activity activity;
	private final AuthInfo authInfo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public static boolean isWeiboAppInstalled(Activity activity) {
		try {
			activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		if (!isWeiboAppInstalled(activity)) {
			listener.onWeiboException(new WeiboException("Weibo app not installed"));
			return;
		}
		Intent intent = new Intent().setClassName(WEIBO_PACKAGE, "com.sina.weibo.SSOActivity");
		intent.putExtra("appKey", authInfo.getAppKey());
		intent.putExtra("redirectUri", authInfo.getRedirectUrl());
		intent.putExtra("scope", authInfo.getScope());
		intent.putExtra("packagename", authInfo.getPackageName());
		activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			String error = data.getStringExtra("error");
			if (error == null) {
				error = data.getStringExtra("error_type");
			}
			if (error == null) {
				listener.onComplete(data.getExtras());
			} else if (error.equals("access_denied") || error.equals("OAuthAccessDeniedException")) {
				listener.onCancel();
			} else {
				listener.onWeiboException(new WeiboException(error + ":" + data.getStringExtra("error_description")));
			}
		} else if (data != null) {
			listener.onWeiboException(new WeiboException(data.getStringExtra("error")));
		} else {
			listener.onCancel();
		}
	}
}
