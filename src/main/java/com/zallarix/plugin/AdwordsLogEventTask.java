/*
 * Runnable that reads label, value and isRepeatable strings from a parameter table and passes
 * them, with the analytics object's conversionId, to b_2.a on the application context of the
 * shared AnalyticsAdwords activity. A bad parameter table is logged to the engine, but the call
 * still goes ahead.
 */
package com.zallarix.plugin;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

class AdwordsLogEventTask implements Runnable {
	final AnalyticsAdwords analytics;
	final Hashtable params;
	
	AdwordsLogEventTask(AnalyticsAdwords analytics, Hashtable params) {
		this.analytics = analytics;
		this.params = params;
	}
	
	@Override
	public void run() {
		// These empty defaults survive only if reading throws before the assignment; an absent key
		// makes get return null, so label or value becomes null, not empty.
		String label = "";
		String value ="";
		boolean isRepeatable = true;
		
		try {
		   label = (String)params.get("label");
		   value = (String)params.get("value");
		   String isRepeatableStr = (String)params.get("isRepeatable");
		   // Only the text "0" turns repeating off. For example, "1" or an absent key keeps true,
		   // while non-numeric text such as "no" makes parseInt throw into the catch below.
		   if (isRepeatableStr != null && Integer.parseInt(isRepeatableStr) == 0) {
            isRepeatable = false;
		   }
		} catch (Exception ex) {
			 AnalyticsAdwords.LogE("Developer info is wrong!", ex);
             Cocos2dxHelper.nativeLogToEngine("AnalyticsAdwords-->logEvent:paramMap info is wrong:" + ex.toString());
             // Any read or parse failure falls back to repeatable.
             isRepeatable = true;
		}
		
		if (AnalyticsAdwords.activity == null) {
			Cocos2dxHelper.nativeLogToEngine("AnalyticsAdwords-->logEvent:mContext is null!");
		} else {
			com.google.ads.conversiontracking.b_2.a(AnalyticsAdwords.activity.getApplicationContext(), analytics.conversionId, label , value, isRepeatable);
		}
	}
}
