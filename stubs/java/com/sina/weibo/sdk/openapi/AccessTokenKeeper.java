/*
 * Stand-in for the Sina Weibo Android SDK 3.x (com.sina.weibo.sdk.openapi.AccessTokenKeeper): keeps
 * the token in the app's preferences.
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

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		prefs(context).edit().putString("uid", token.getUid()).putString("access_token", token.getToken())
				.putString("refresh_token", token.getRefreshToken()).putLong("expires_in", token.getExpiresTime())
				.apply();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences p = prefs(context);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(p.getString("uid", ""));
		token.setToken(p.getString("access_token", ""));
		token.setRefreshToken(p.getString("refresh_token", ""));
		token.setExpiresTime(p.getLong("expires_in", 0));
		return token;
	}

	public static void clear(Context context) {
		prefs(context).edit().clear().apply();
	}
}
