/*
 * Implements the analytics interface with the Facebook AppEventsLogger. The constructor stores the
 * host Activity statically and builds a logger from it. Session start, session stop and event
 * logging are each handed to a task object that PluginWrapper.runTask runs, and each task is given
 * this instance. All three entry points log to the engine and return without queuing a task while
 * no Activity is set. configDeveloperInfo copies the "appId" entry into conversionId, and a static
 * flag gates debug logging.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

public class AnalyticsFacebook implements InterfaceAnalytics {

	static Activity activity = null;
	AppEventsLogger facebookLogger;
	public AnalyticsFacebook(Context context) {
		super();
		AnalyticsFacebook.activity = (Activity) context;
		// Reads the static field assigned on the line above, so the logger is bound to this
		// constructor's context. A context that is not an Activity fails at the cast before this
		// line runs.
		facebookLogger = AppEventsLogger.newLogger(activity);
	}

	private final String appIdKey = "appId";

	private final String labelKey = "label";
	private final String valueKey = "value";
	private final String repeatableKey = "isRepeatable";

	public String conversionId = "";
	private final int typeNone = 0;
	private final int typeRepeatable = 1;

	/**
	 * Set developer info
	 * */
	public void configDeveloperInfo(Hashtable<String, String> developerInfo) {
		LogD("initDeveloperInfo invoked " + developerInfo.toString());
		try {
			// 设置开发者信息
			conversionId = developerInfo.get(appIdKey);
		} catch (Exception e) {
			LogE("Developer info is wrong!", e);
			Cocos2dxHelper.nativeLogToEngine("DY_AnalyticsFacebook:Developer info is wrong:"
					+ e.toString());
		}
	}

	@Override
	public void startSession() {
		if (activity == null)
		{
			Cocos2dxHelper.nativeLogToEngine("AnalyticsFacebook-->startSession:mContext is null!");
			return;
		}
		PluginWrapper.runTask(new FacebookActivateTask(this));
	}

	@Override
	public void stopSession() {
		if (activity == null)
		{
			Cocos2dxHelper.nativeLogToEngine("AnalyticsFacebook-->stopSession:mContext is null!");
			return;
		}
		PluginWrapper.runTask(new FacebookDeactivateTask(this));
	}

	@Override
	public void logEvent(final String eventId,
			final Hashtable<String, String> paramMap) {
		LogD("AnalyticsFacebook-->logEvent:paramMap:" + paramMap.toString());
		if (activity == null)
		{
			Cocos2dxHelper.nativeLogToEngine("AnalyticsFacebook-->logEvent:mContext is null!");
			return;
		}
		// The event id and parameter map go to the task unchanged, together with this instance.
		PluginWrapper.runTask(new FacebookLogEventTask(this,eventId,paramMap));
	}

	static private boolean debugMode = false;

	@Override
	public void setDebugMode(boolean isDebug) {
		debugMode = isDebug;
	}

	@Override
	public String getSDKVersion() {
		return "";
	}

	@Override
	public String getPluginVersion() {
		return "";
	}

	public static void LogD(String msg) {
		if (debugMode) {
			Log.d("AnalyticsFacebook", msg);
		}
	}

	public static void LogE(String msg, Exception e) {
		Log.e("AnalyticsFacebook", msg, e);
		e.printStackTrace();
	}
}
