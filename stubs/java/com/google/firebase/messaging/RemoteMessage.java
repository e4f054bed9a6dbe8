/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage, under the obfuscated names the code
 * calls: a() getFrom(), b() getData(), c() getNotification() with a() getTitle() and b()
 * getBody(). Read from the message's extras as FCM delivers them: "from", the data entries, and
 * gcm.notification.title/body for a notification message.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

	public static class Notification {
		private final String title;
		private final String body;

		Notification(String title, String body) {
			this.title = title;
			this.body = body;
		}

		public String a() {
			return title;
		}

		public String b() {
			return body;
		}
	}

	private final Bundle bundle;

	public RemoteMessage(Bundle bundle) {
		this.bundle = bundle;
	}

	public String a() {
		return bundle.getString("from");
	}

	/** The data entries: every string extra but "from", "collapse_key" and google./gcm. keys. */
	public Map<String, String> b() {
		Map<String, String> data = new HashMap<String, String>();
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (value instanceof String && !key.equals("from") && !key.equals("collapse_key")
					&& !key.startsWith("google.") && !key.startsWith("gcm.")) {
				data.put(key, (String) value);
			}
		}
		return data;
	}

	public Notification c() {
		String title = bundle.getString("gcm.notification.title");
		String body = bundle.getString("gcm.notification.body");
		if (title == null && body == null) {
			return null;
		}
		return new Notification(title, body);
	}
}
