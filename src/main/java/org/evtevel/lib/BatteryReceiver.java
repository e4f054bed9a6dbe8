/*
 * On each battery broadcast, converts the level and scale extras to a percentage and stores it,
 * with the charging status, in Cocos2dxActivity's static fields for the engine to read.
 */
package org.evtevel.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery charge (percent, -1 unknown) and status (BatteryManager.BATTERY_STATUS_*) for
 * the engine.
 */
class BatteryReceiver extends BroadcastReceiver {
	final Cocos2dxActivity activity;

	BatteryReceiver(Cocos2dxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		if (level >= 0 && scale > 0) {
			// Level 45 on scale 50 gives 90.0; a missing extra or a zero scale gives -1.
			Cocos2dxActivity.sBatteryLevel = level * 100f / scale;
		} else {
			Cocos2dxActivity.sBatteryLevel = -1;
		}
		Cocos2dxActivity.sBatteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
	}
}
