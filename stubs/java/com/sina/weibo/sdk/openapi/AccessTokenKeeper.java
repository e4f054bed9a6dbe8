/*
 * Stand-in for the Sina Weibo Android SDK 3.x (com.sina.weibo.sdk.openapi.AccessTokenKeeper): keeps
 * the access token in the app's preferences.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Saves only the token; the SDK's keeper also saves uid, refresh token and expiry.
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		prefs(context).edit().putString("access_token", token.getToken()).apply();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(prefs(context).getString("access_token", ""));
		return token;
	}

	public static void clear(Context context) {
		prefs(context).edit().clear().apply();
	}
}
