/*
 * Runnable that reports app deactivation to AppEventsLogger for the shared AnalyticsFacebook
 * activity; any exception is logged to the engine and swallowed.
 */
package com.zallarix.plugin;

import com.facebook.appevents.AppEventsLogger;

import org.evtevel.lib.Cocos2dxHelper;

class FacebookDeactivateTask implements Runnable {
	final AnalyticsFacebook analytics;
	
	FacebookDeactivateTask(AnalyticsFacebook analytics) {
		this.analytics = analytics;
	}
	
	public void run() {
		try {
            AppEventsLogger.deactivateApp(AnalyticsFacebook.activity);
        } catch (Exception e) {
            Cocos2dxHelper.LogToEngine("facebook exception!");
        }
	}
}
