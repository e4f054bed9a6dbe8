/*
 * Stand-in for the Sina Weibo Android SDK 3.x (com.sina.weibo.sdk.auth.Oauth2AccessToken): the
 * token an authorisation returns, read from its Bundle (access_token, refresh_token, phone_num).
 * Its strings are "" rather than null; a session is valid while it has a token.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String token = "";
	private String refreshToken = "";
	private String phoneNum = "";

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken parsed = new Oauth2AccessToken();
		if (values != null) {
			parsed.token = values.getString("access_token", "");
			parsed.refreshToken = values.getString("refresh_token", "");
			parsed.phoneNum = values.getString("phone_num", "");
		}
		return parsed;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token);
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

	public String getPhoneNum() {
		return phoneNum;
	}
}
