/*
 * Sends a payment request to a server URL supplied with each purchase. configDeveloperInfo stores
 * the "encodeKey" entry. payForProduct checks the network, takes requestUrl, actionInfo and
 * dataInfo from the map, and encrypts dataInfo with that key through
 * Cocos2dxHelper.nativeStrDesEncrypt. It then URL-encodes the result and issues a GET through
 * UrlResolver, whose response goes to ShenZhouFuCallback. payResult logs each outcome to the
 * engine and forwards it to IAPWrapper with the static instance.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evtevel.extend.UrlResolver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

public class IAPShenZhouFu implements InterfaceIAP {

	private static Activity activity = null;

	public IAPShenZhouFu(Context context) {
		super();
		IAPShenZhouFu.activity = (Activity) context;
		IAPShenZhouFu.instance = this;
	}

	private static IAPShenZhouFu instance = null;

	public static void LogE(String msg, Exception e) {
		Log.e("IAPShenZhouFu", msg, e);
		e.printStackTrace();
	}

	static private boolean debugMode = false;

	public static void LogD(String msg) {
		if (debugMode) {
			Log.d("IAPShenZhouFu", msg);
		}
	}

	/**
	 * Held per instance, unlike the static Activity, so it must be configured on the same object
	 * that handles payForProduct.
	 */
	private String encodeKey = "";

	/**
	 * Set developer info
	 * */
	public void configDeveloperInfo(Hashtable<String, String> developerInfo) {
		LogD("initDeveloperInfo invoked " + developerInfo.toString());
		try {
			// 设置开发者信息
			encodeKey = developerInfo.get("encodeKey");
		} catch (Exception e) {
			LogE("Developer info is wrong!", e);
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:Developer info is wrong!:"
					+ e.toString());
		}
	}

	@Override
	public void payForProduct(Hashtable<String, String> infoMap) {
		if (!UrlResolver.isNetworkAvailable(activity)) {
			payResult(1, "Network unreachable!");
			return;
		}

		LogD("DY_IAP:payForProduct invoked " + infoMap.toString());
		String requestUrl = null;
		String actionInfo = null;
		String dataInfo = null;
		try {
			requestUrl = infoMap.get("requestUrl");
			actionInfo = infoMap.get("actionInfo");
			dataInfo = infoMap.get("dataInfo");
		} catch (Exception e) {
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:Get Product info parse error:"
					+ e.toString());
			payResult(1,
					"Get Product info parse error!");
			return;
		}

		LogD("request params before encode:" + dataInfo);
		
		String bytesResult = Cocos2dxHelper.nativeStrDesEncrypt(dataInfo,encodeKey);

 		LogD("request params after DES encode:" + bytesResult);

		String result;
		try {
			// Makes the ciphertext fit inside a query value. For example, a result of a+b= becomes
			// a%2Bb%3D.
			result = URLEncoder.encode(bytesResult, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:encode error!");
			payResult(1,
					"encode error!");
			return;
		}
		
		LogD("RequestURL:" + requestUrl);
		LogD("request params after URL encode:" + result);
		
		// The query string is actionInfo followed by &data= and the encoded value, so actionInfo
		// act=pay gives act=pay&data=a%2Bb%3D. The outcome arrives later in ShenZhouFuCallback.
		UrlResolver.request(requestUrl, actionInfo + "&data=" + result, "GET",
				13,
				new ShenZhouFuCallback(this));
	}

	@Override
	public void getOrderId(String url) {

	}

	@Override
	public void setDebugMode(boolean isDebug) {
		debugMode = isDebug;
	}

	@Override
	public String getSDKVersion() {
		return "3.2";
	}

	@Override
	public String getPluginVersion() {
		return "3.2";
	}

	public static void payResult(int status, String msg) {
		Cocos2dxHelper.nativeLogToEngine("DYIAP:ShenZhouFu result : " + status
				+ " msg : " + msg);
		IAPWrapper.dispatchPayResult(instance, status, msg);
	}
}
