/*
 * Stand-in for the ZM ("ZhanMeng") app's auth SDK (the api ZmApiFactory.createApi returns): requests
 * go to the ZM app (package com.zallarix.zm) as an intent carrying the request's fields and the
 * registered game id; the app must be installed, and supports the API from version 1 on.
 */
package com.zallarix.zm.authsdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zallarix.zm.authsdk.modelmsg.BaseReq;

public class IZmApi {
	public static final String ZM_PACKAGE = "com.zallarix.zm";
	public static final String ACTION_REQUEST = "com.zallarix.zm.authsdk.action.REQUEST";
	private final Activity activity;
	private int gameId;

	IZmApi(Activity activity, int gameId) {
		this.activity = activity;
		this.gameId = gameId;
	}

	public boolean registerApp(int gameId) {
		this.gameId = gameId;
		return isZmAppInstalled();
	}

	private PackageInfo zmApp() {
		try {
			return activity.getPackageManager().getPackageInfo(ZM_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public boolean isZmAppInstalled() {
		return zmApp() != null;
	}

	public boolean isZmApiSupported() {
		PackageInfo app = zmApp();
		return app != null && app.versionCode >= 1;
	}

	public boolean sendReq(BaseReq req) {
		Bundle fields = new Bundle();
		req.toBundle(fields);
		Intent intent = new Intent(ACTION_REQUEST).setPackage(ZM_PACKAGE).putExtras(fields);
		intent.putExtra("_zm_game_id", gameId);
		intent.putExtra("_zm_app_package", activity.getPackageName());
		try {
			activity.startActivity(intent);
			return true;
		} catch (android.content.ActivityNotFoundException e) {
			return false;
		}
	}
}
