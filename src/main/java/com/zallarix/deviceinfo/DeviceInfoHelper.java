/*
 * Provides a device identifier. requestDeviceInfo runs on a background thread: it takes
 * ANDROID_ID, or a random UUID when that is null or empty. It saves the value in private
 * preferences and broadcasts it within the app. getDeviceInfo reads the saved value back
 * synchronously.
 */
package com.zallarix.deviceinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * The device identifier: ANDROID_ID, or a generated one kept from then on. getDeviceInfo answers
 * from the cache; requestDeviceInfo works it out and broadcasts ACTION_INFO_GOT with EXTRA_INFO.
 */
public class DeviceInfoHelper {
	public static final String ACTION_INFO_GOT = "com.zallarix.akdeviceinfo.ACTION_INFO_GOT";
	public static final String EXTRA_INFO = "info";
	private static final String PREFS = "akdeviceinfo";
	private static final String KEY = "device_id";

	public static String getDeviceInfo(Context context) {
		// Returns the stored default until a requestDeviceInfo thread has saved an id.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
	}

	public static void requestDeviceInfo(final Context context) {
		// The application context keeps the worker thread from holding an activity.
		final Context app = context.getApplicationContext();
		new Thread(new Runnable() {
			public void run() {
				String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (id == null || id.length() == 0) {
					// A new UUID is drawn on each call that lacks ANDROID_ID, and it overwrites
					// the stored id.
					id = UUID.randomUUID().toString();
				}
				SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
				// commit writes synchronously, so a receiver of the broadcast that calls
				// getDeviceInfo reads the new id.
				prefs.edit().putString(KEY, id).commit();
				Intent intent = new Intent(ACTION_INFO_GOT);
				// Limits the broadcast to receivers in this app's own package.
				intent.setPackage(app.getPackageName());
				intent.putExtra(EXTRA_INFO, id);
				app.sendBroadcast(intent);
			}
		}).start();
	}
}
