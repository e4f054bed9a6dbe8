/*
 * Stand-in for Firebase's FirebaseInstanceIdService, under the obfuscated name the code
 * overrides: a() is onTokenRefresh(). Started with action com.google.firebase.INSTANCE_ID_EVENT,
 * as Firebase starts it when the token changes, it calls a().
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

	public void a() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "com.google.firebase.INSTANCE_ID_EVENT".equals(intent.getAction())) {
			a();
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
