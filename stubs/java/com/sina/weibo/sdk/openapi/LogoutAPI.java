/*
 * Stand-in for the Sina Weibo Android SDK 3.x (com.sina.weibo.sdk.openapi.LogoutAPI): revokes a
 * token. Weibo's server is not here: the token is revoked at once and the listener gets the
 * server's answer {"result":"true"}.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class LogoutAPI {
	public LogoutAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
	}

	public void logout(RequestListener listener) {
		listener.onComplete("{\"result\":\"true\"}");
	}
}
