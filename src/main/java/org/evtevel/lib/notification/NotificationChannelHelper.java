package org.evtevel.lib.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

/**
 * From API 26 a notification is shown only in a channel: creates the channel and puts the
 * builder in it.
 */
public class NotificationChannelHelper {
	public static void createChannel(String id, String name, Notification.Builder builder, NotificationManager manager) {
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
			manager.createNotificationChannel(channel);
			builder.setChannelId(id);
		}
	}
}
