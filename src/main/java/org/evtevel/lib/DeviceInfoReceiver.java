/*
 * Forwards the info string of each broadcast to the activity.
 */
package org.evtevel.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallarix.deviceinfo.DeviceInfoHelper;

/**
 * Hands the device info that DeviceInfoHelper broadcasts to the engine.
 */
class DeviceInfoReceiver extends BroadcastReceiver {
	final Cocos2dxActivity activity;

	DeviceInfoReceiver(Cocos2dxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String info = intent.getStringExtra(DeviceInfoHelper.EXTRA_INFO);
		// The flag is true only for a non-empty string, and a missing extra arrives as an empty
		// string with false, so the activity never gets null.
		activity.notifyDeviceInfo(info != null && info.length() > 0, info == null ? "" : info);
	}
}
