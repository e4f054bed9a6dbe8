/*
 * Implements the analytics interface with a constructor that stores the host Activity in a static
 * field and initialises the other field from the context. Only logEvent does work: it queues a
 * FirebaseLogEventTask through PluginWrapper.runTask, carrying this instance, the parameter map
 * and the event id in that argument order. startSession and stopSession only log to the engine
 * when no Activity is set, and otherwise return without doing anything. configDeveloperInfo copies
 * the "appId" entry into conversionId, and a static flag gates debug logging.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

public class AnalyticsFirebase implements InterfaceAnalytics {

	static Activity activity = null;
	com.google.firebase.a.a_2 firebaseAnalytics;

	public AnalyticsFirebase(Context context) {
		super();
		AnalyticsFirebase.activity = (Activity) context;
		firebaseAnalytics = com.google.firebase.a.a_2.a(context);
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
			Cocos2dxHelper.nativeLogToEngine("DY_AnalyticsFirebase:Developer info is wrong:"
					+ e.toString());
		}
	}

	@Override
	public void startSession() {
		if (activity == null)
		{
			Cocos2dxHelper.nativeLogToEngine("AnalyticsFirebase-->startSession:mContext is null!");
			return;
		}
	}

	@Override
	public void stopSession() {
		if (activity == null)
		{
			Cocos2dxHelper.nativeLogToEngine("AnalyticsFirebase-->stopSession:mContext is null!");
			return;
		}
	}

	@Override
	public void logEvent(final String eventId,
			final Hashtable<String, String> paramMap) {
		LogD("AnalyticsFirebase-->logEvent:paramMap:" + paramMap.toString());
		// Unlike the session methods, this does not check for a missing Activity before queuing.
		PluginWrapper.runTask(new FirebaseLogEventTask(this,paramMap,eventId));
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
			Log.d("AnalyticsFirebase", msg);
		}
	}

	/**
	 * Writes to Android's error log and also prints the stack trace to standard error.
	 */
	public static void LogE(String msg, Exception e) {
		Log.e("AnalyticsFirebase", msg, e);
		e.printStackTrace();
	}

}
