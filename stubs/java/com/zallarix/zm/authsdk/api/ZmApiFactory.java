/*
 * Stand-in for the ZM ("ZhanMeng") app's auth SDK (com.zallarix.zm.authsdk.api.ZmApiFactory).
 */
package com.zallarix.zm.authsdk.api;

import android.app.Activity;

public class ZmApiFactory {
	public static IZmApi createApi(Activity activity, int gameId) {
		return new IZmApi(activity, gameId);
	}
}
