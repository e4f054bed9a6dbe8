/*
 * Keeps one lazily created CallbackManager that the login and share dialogs share, so a single
 * onActivityResult call routes either result to its callback. Authorised users are kept in private
 * preferences as user id mapped to token expiry time. isAuthorized compares that time with the
 * clock, and the logout methods remove entries, also ending the SDK session when it belongs to
 * that user. Share dialogs show in the mode last passed to setShareMode, automatic by default.
 */
package com.zallarix.facebook.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

/**
 * Login, share and the accounts this app has logged in. Every dialog answers through
 * onActivityResult, which SdkManager hands to the CallbackManager kept here.
 */
public class FacebookHelper {
	private static final String PREFS_NAME = "facebook_authorized_users";
	private static CallbackManager callbackManager = null;
	private static ShareDialog.Mode shareMode = ShareDialog.Mode.AUTOMATIC;

	public static CallbackManager getCallbackManager() {
		if (callbackManager == null) {
			callbackManager = CallbackManager.Factory.create();
		}
		return callbackManager;
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// False while no dialog has ever been opened, since the manager is created only on first
		// use.
		return callbackManager != null && callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public static void login(Activity activity, FacebookCallback callback) {
		LoginManager.getInstance().registerCallback(getCallbackManager(), callback);
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
	}

	/** Remembers until when the token's user has authorised this app. */
	public static void saveAccessToken(AccessToken token) {
		// The value is the expiry in milliseconds since the epoch, keyed by user id; a later save
		// for the same user overwrites it.
		prefs().edit().putLong(token.getUserId(), token.getExpires().getTime()).apply();
	}

	public static boolean isAuthorized(String userId) {
		// An unknown user reads as 0 and so is unauthorised, as is a user whose stored expiry has
		// passed.
		return prefs().getLong(userId, 0) > System.currentTimeMillis();
	}

	public static void logoutUser(String userId) {
		prefs().edit().remove(userId).apply();
		AccessToken token = AccessToken.getCurrentAccessToken();
		// The SDK session ends only when the removed user is the one currently logged in.
		if (token != null && userId.equals(token.getUserId())) {
			LoginManager.getInstance().logOut();
		}
	}

	public static void logoutAll() {
		prefs().edit().clear().apply();
		LoginManager.getInstance().logOut();
	}

	public static boolean isAppInstalled(Activity activity) {
		try {
			// Throws when the Facebook app's package is absent, which means the app is not
			// installed.
			activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void setShareMode(ShareDialog.Mode mode) {
		shareMode = mode;
	}

	public static void shareLink(Activity activity, String url, String title, String desc, String thumbPath,
			FacebookCallback callback) {
		ShareLinkContent.Builder builder = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url))
				.setContentTitle(title).setContentDescription(desc);
		// A null or empty path leaves the link without an image.
		if (thumbPath != null && thumbPath.length() != 0) {
			builder.setImageUrl(Uri.parse(thumbPath));
		}
		show(activity, builder.build(), callback);
	}

	public static void sharePhoto(Activity activity, Bitmap bitmap, FacebookCallback callback) {
		SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
		show(activity, new SharePhotoContent.Builder().addPhoto(photo).build(), callback);
	}

	private static void show(Activity activity, com.facebook.share.model.ShareContent content,
			FacebookCallback callback) {
		ShareDialog dialog = new ShareDialog(activity);
		dialog.registerCallback(getCallbackManager(), callback);
		dialog.show(content, shareMode);
	}

	private static SharedPreferences prefs() {
		// Uses the SDK's application context, so the SDK must be initialised before any account
		// method runs.
		return FacebookSdk.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
