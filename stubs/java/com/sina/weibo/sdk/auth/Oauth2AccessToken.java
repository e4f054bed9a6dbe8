/*
 * Stand-in for the Sina Weibo Android SDK 3.x (com.sina.weibo.sdk.auth.Oauth2AccessToken): the
 * token an authorisation returns, read from its Bundle (access_token, refresh_token, expires_in
 * in seconds, uid, phone_num). Its strings are "" rather than null; a session is valid while it has
 * a token.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String uid = "";
	private String token = "";
	private String refreshToken = "";
	private String phoneNum = "";
	private long expiresTime = 0;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		if (values != null) {
			t.uid = values.getString("uid", "");
			t.token = values.getString("access_token", "");
			t.refreshToken = values.getString("refresh_token", "");
			t.phoneNum = values.getString("phone_num", "");
			String expiresIn = values.getString("expires_in");
			if (!TextUtils.isEmpty(expiresIn)) {
				t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
			}
		}
		return t;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
