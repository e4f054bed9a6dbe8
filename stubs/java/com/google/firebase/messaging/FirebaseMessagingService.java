/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, under the obfuscated name the
 * code overrides: a(RemoteMessage) is onMessageReceived. Started with action
 * com.google.firebase.MESSAGING_EVENT, as Firebase delivers a message, it hands the intent's
 * extras over as a RemoteMessage.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	public void a(RemoteMessage remoteMessage) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
			Bundle extras = intent.getExtras();
			a(new RemoteMessage(extras != null ? extras : new Bundle()));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
