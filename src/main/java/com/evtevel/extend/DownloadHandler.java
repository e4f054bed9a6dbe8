package com.evtevel.extend;

import android.app.Notification;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.evtevel.lib.notification.NotificationChannelHelper;

/**
 * Applies DownloadTask's progress (what 0, percent in arg1) and its end (what 1, {title, message}
 * in obj) to the service's notification 10624, on the main thread.
 */
class DownloadHandler extends Handler {
	static final int MSG_PROGRESS = 0;
	static final int MSG_FINISHED = 1;
	static final int NOTIFICATION_ID = 10624;

	final DYDownloadService service;

	DownloadHandler(DYDownloadService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		Notification.Builder builder = service.notificationBuilder;
		// Nulled when the service is destroyed; nothing is left to update then.
		if (builder == null || service.notificationManager == null)
			return;
		if (msg.what == MSG_PROGRESS) {
			builder.setProgress(100, msg.arg1, false);
			builder.setContentText(msg.arg1 + "%");
		} else {
			String[] texts = (String[]) msg.obj;
			builder.setProgress(0, 0, false);
			builder.setContentTitle(texts[0]);
			builder.setContentText(texts[1]);
			builder.setAutoCancel(true);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String id = service.getPackageName();
			NotificationChannelHelper.createChannel(id, id, builder, service.notificationManager);
		}
		service.notificationManager.notify(NOTIFICATION_ID, builder.getNotification());
	}
}
