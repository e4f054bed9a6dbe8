/*
 * Stand-in for Firebase Analytics (FirebaseAnalytics, under the obfuscated name the code calls):
 * getInstance(Context) as a(Context) and logEvent(String, Bundle). Google's servers are not here:
 * an event that passes Firebase's name rule is kept in `events` instead of being uploaded.
 */
package com.google.firebase.a;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
	/** The logged events: the name, then the parameters' Bundle. */
	public static final List<Object[]> events = new ArrayList<Object[]>();
	private static a_2 instance;

	private a_2() {
	}

	public static synchronized a_2 a(Context context) {
		if (instance == null) {
			instance = new a_2();
		}
		return instance;
	}

	/** Names are 1 to 40 letters, digits and '_', start with a letter, and use no reserved prefix. */
	public void logEvent(String name, Bundle params) {
		if (name == null || !name.matches("[a-zA-Z][a-zA-Z0-9_]{0,39}") || name.startsWith("firebase_")
				|| name.startsWith("google_") || name.startsWith("ga_")) {
			Log.e("FA", "Invalid event name: " + name);
			return;
		}
		synchronized (events) {
			events.add(new Object[] { name, params });
		}
	}
}
