package org.evtevel.lib.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * From API 26 a notification is shown only in a channel: creates the channel and puts the
 * builder in it. Callers check the API level.
 */
public class NotificationChannelHelper {
	public static void createChannel(String id, String name, Notification.Builder builder, NotificationManager manager) {
		NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
		manager.createNotificationChannel(channel);
		builder.setChannelId(id);
	}
}
