/*
 * Each broadcast reads the active network on the receiver's thread and posts its type to the
 * engine's GL thread.
 */
package org.evtevel.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the engine the connected network's type (ConnectivityManager.TYPE_*), or -1 when there
 * is none, each time it changes.
 */
class ConnectivityReceiver extends BroadcastReceiver {
	final Cocos2dxActivity activity;

	ConnectivityReceiver(Cocos2dxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A connected network gives its type; no manager, no active network or one not yet
		// connected all give -1.
		final int type = (info != null && info.isConnected()) ? info.getType() : -1;
		// The type is worked out here and captured as a final value, so the posted runnable only
		// hands it over on the GL thread.
		activity.runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxHelper.nativeNetworkChanged(type);
			}
		});
	}
}
