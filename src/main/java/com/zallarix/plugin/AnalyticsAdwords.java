/*
 * Implements the analytics interface by keeping the host Activity in a static field and handing
 * session start, session stop and event logging to task objects, each given this instance, that
 * PluginWrapper.runTask runs. configDeveloperInfo copies the "appId" entry into conversionId.
 * startSession and stopSession log to the engine and skip their task while no Activity is set, but
 * logEvent queues its task without that check. A static flag shared by every instance gates debug
 * logging.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

public class AnalyticsAdwords implements InterfaceAnalytics {

	/**
	 * Static, so every instance sees the Activity of the most recently constructed one. A null
	 * context casts to null, and that is the case the session methods guard against.
	 */
	static Activity activity = null;

	public AnalyticsAdwords(Context context) {
		super();
		AnalyticsAdwords.activity = (Activity) context;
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
			Cocos2dxHelper.nativeLogToEngine("DY_AnalyticsAdwords:Developer info is wrong:"
					+ e.toString());
		}
	}

	@Override
	public void startSession() {
		if (activity == null)
		{
			Cocos2dxHelper.nativeLogToEngine("AnalyticsAdwords-->startSession:mContext is null!");
			return;
		}
		PluginWrapper.runTask(new AdwordsStartSessionTask(this));
	}

	@Override
	public void stopSession() {
		if (activity == null)
		{
			Cocos2dxHelper.nativeLogToEngine("AnalyticsAdwords-->stopSession:mContext is null!");
			return;
		}
		PluginWrapper.runTask(new AdwordsStopSessionTask(this));
	}

	@Override
	public void logEvent(final String eventId,
			final Hashtable<String, String> paramMap) {
		LogD("AnalyticsAdwords-->logEvent:paramMap:" + paramMap.toString());
		PluginWrapper.runTask(new AdwordsLogEventTask(this, paramMap));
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
			Log.d("AnalyticsAdwords", msg);
		}
	}

	public static void LogE(String msg, Exception e) {
		// Logs through Android's error log and also prints the stack trace to standard error, so
		// each failure appears twice.
		Log.e("AnalyticsAdwords", msg, e);
		e.printStackTrace();
	}
}
