/*
 * Runnable that reports app activation to AppEventsLogger for the shared AnalyticsFacebook
 * activity.
 */
package com.zallarix.plugin;

import com.facebook.appevents.AppEventsLogger;

import org.evtevel.lib.Cocos2dxHelper;

class FacebookActivateTask implements Runnable {
	final AnalyticsFacebook analytics;
	
	FacebookActivateTask(AnalyticsFacebook analytics) {
		this.analytics = analytics;
	}
	
	public void run() {
		try {
            AppEventsLogger logger = AppEventsLogger.newLogger(AnalyticsFacebook.activity);
            AppEventsLogger.activateApp(AnalyticsFacebook.activity);
        } catch (Exception e) {
            // The exception is only logged to the engine, so no Facebook error escapes run.
            Cocos2dxHelper.LogToEngine("facebook exception!");
        }
	}
}
