/*
 * Starts UnionPay payments. payForProduct returns status 1 through payResult when the network is
 * down, and otherwise queues a UnionPayTask through PluginWrapper.runTask with this instance and
 * the unchanged info map. configDeveloperInfo replaces the default pay mode with the "payMode"
 * entry. payResult logs each outcome to the engine and dispatches it to IAPWrapper using the
 * static instance that the constructor sets.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evtevel.extend.UrlResolver;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

public class IAPUnionPay implements InterfaceIAP {
	
	static Activity activity = null;

	public IAPUnionPay(Context context) {
		super();
		IAPUnionPay.activity = (Activity) context;
		IAPUnionPay.instance = this;
	}

	private static IAPUnionPay instance = null;

	protected static void logError(String msg, Exception e) {
		Log.e("IAPUnionPay", msg, e);
		e.printStackTrace();
	}

	static private boolean debugMode = false;

	protected static void logDebug(String msg) {
		if (debugMode) {
			Log.d("IAPUnionPay", msg);
		}
	}

	/**
	 * Starts as "00". configDeveloperInfo overwrites it, and sets it to null when the key is
	 * missing.
	 */
	String payMode = "00";

	/**
	 * Set developer info
	 * */
	public void configDeveloperInfo(Hashtable<String, String> developerInfo) {
		logDebug("initDeveloperInfo invoked " + developerInfo.toString());
		try {
			// 设置开发者信息
			payMode = developerInfo.get("payMode");
		} catch (Exception e) {
			logError("Developer info is wrong!", e);
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:Developer info is wrong!:"
					+ e.toString());
		}
	}

	/**
	 * Get Orderid
	 * */
	public void getOrderId(String url) {
	}

	/**
	 * Pay
	 * */
	public void payForProduct(Hashtable<String, String> infoMap) {
		if (!UrlResolver.isNetworkAvailable(activity)) {
			payResult(1,
					"Network unreachable!");
			return;
		}
		logDebug("DY_IAP:payForProduct invoked " + infoMap.toString());
		// No product fields are checked here, and the task receives the map as given.
		PluginWrapper.runTask(new UnionPayTask(this, infoMap));
	}

	@Override
	public void setDebugMode(boolean isDebug) {
		debugMode = isDebug;
	}

	@Override
	public String getSDKVersion() {
		return "3.3.5";
	}

	@Override
	public String getPluginVersion() {
		return "1.0.0";
	}

	public static void payResult(int status, String msg) {
		Cocos2dxHelper.nativeLogToEngine("DY_IAP:UnionPay result : " + status
				+ " msg : " + msg);
		IAPWrapper.dispatchPayResult(instance, status, msg);
	}

}
