/*
 * Ends in ShareFacebook.requestFriendsWithoutLogin, called either at once with the current token
 * or from onSuccess after FacebookHelper.login. A login error or cancel instead reports code 1
 * with an empty JSON array to nativeRequestFriendsCallback. One object is both the Runnable and
 * the login callback, so the arguments stored at construction reach both paths.
 */
package com.zallarix.plugin;

import com.zallarix.facebook.share.FacebookHelper;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.evtevel.lib.Cocos2dxHelper;

/**
 * Requests the friends list, logging in first only when no unexpired access token is current, as
 * FacebookTokenTask does for the user token.
 */
final class RequestFriendsTask implements Runnable, FacebookCallback {
	final int limit;
	final int type;
	/**
	 * Touch coordinates stay floats and are truncated toward zero only when passed on, so 12.9
	 * becomes 12.
	 */
	final float touchX;
	final float touchY;

	RequestFriendsTask(int limit, int type, float touchX, float touchY) {
		this.limit = limit;
		this.type = type;
		this.touchX = touchX;
		this.touchY = touchY;
	}

	public void run() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null && !accessToken.isExpired()) {
			ShareFacebook.requestFriendsWithoutLogin(accessToken, limit, type, (int) touchX, (int) touchY);
		} else {
			// The activity is filled from Cocos2dxHelper only when unset, and it is stored back in
			// the shared static for later tasks.
			if (ShareFacebook.activity == null) {
				ShareFacebook.activity = Cocos2dxHelper.getActivity();
			}
			// Behavior type 0 forces the web dialog; any other value leaves LoginManager's current
			// behavior unchanged.
			if (ShareFacebook.mBehaviorType == 0) {
				LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
			}
			FacebookHelper.login(ShareFacebook.activity, this);
		}
	}

	public void onSuccess(Object obj) {
		AccessToken accessToken = ((LoginResult) obj).getAccessToken();
		// Making the token current before the request means the next run finds it and skips login.
		AccessToken.setCurrentAccessToken(accessToken);
		FacebookHelper.saveAccessToken(accessToken);
		ShareFacebook.requestFriendsWithoutLogin(accessToken, limit, type, (int) touchX, (int) touchY);
	}

	public void onError(FacebookException error) {
		ShareFacebook.nativeRequestFriendsCallback(1, "[]", "login failed:" + error.getLocalizedMessage());
	}

	public void onCancel() {
		ShareFacebook.nativeRequestFriendsCallback(1, "[]", "login Cancel!");
	}
}
