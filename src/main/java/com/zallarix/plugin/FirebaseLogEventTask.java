/*
 * Copies every parameter except the "event" key into a Bundle and logs it under eventName through
 * the analytics object's firebaseAnalytics. It skips the call when the shared AnalyticsFirebase
 * activity is not set.
 */
package com.zallarix.plugin;

import android.os.Bundle;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.evtevel.lib.Cocos2dxHelper;

class FirebaseLogEventTask implements Runnable {
	final AnalyticsFirebase analytics;
	final Hashtable params;
	final String eventName;
	
	FirebaseLogEventTask(AnalyticsFirebase analytics, Hashtable params, String eventName) {
		this.analytics = analytics;
		this.params = params;
		this.eventName = eventName;
	}

	@Override
	public void run() {
		if (AnalyticsFirebase.activity == null) {
			 Cocos2dxHelper.nativeLogToEngine("AnalyticsFirebase-->logEvent:mContext is null!");
		} else {
			try {
				Bundle bundle = new Bundle();
				Iterator iter = params.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry)iter.next();
					// the "event" key itself is not passed as an event parameter
					if (!((String)entry.getKey()).equals("event")) {
						// Keys and values must be Strings; a non-String entry throws and the whole
						// event is dropped. For example, {"event":"buy","item":"sword"} yields a
						// bundle holding only item=sword.
						bundle.putString((String)entry.getKey(), (String)entry.getValue());
					}
				}
				analytics.firebaseAnalytics.logEvent(eventName, bundle);
			} catch (Exception ex) {
				AnalyticsFirebase.LogE("Developer info is wrong!", ex);
            	Cocos2dxHelper.nativeLogToEngine("AnalyticsFirebase-->logEvent:paramMap info is wrong:" + ex.toString());
	        }
		}
	}
}
