/*
 * Drives Google Play in-app billing through a shared IabHelper held in static fields.
 * initAndCallFunc takes one of the FUNCTION_ codes, checks that an Activity and a public key are
 * present, creates the helper once, and starts setup with a GooglePlayInitCallback that carries
 * the code and both parameter arrays. payForProduct stores productId and orderId statically and
 * queues GooglePlayBuyTask, and buy later reads those two fields. Query, consume and SKU-detail
 * requests are wrapped in tasks for PluginWrapper.runTask. Results reach the engine through
 * Cocos2dxHelper natives, through IAPWrapper.dispatchPayResult, or through a callback task given
 * to PluginWrapper.runCallback.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zallarix.googleplay.IabHelper;
import com.zallarix.googleplay.util.SkuDetails;
import com.evtevel.extend.UrlResolver;

import java.util.ArrayList;
import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPGooglePlay implements InterfaceIAP {

	private static Activity activity = null;

	/** GooglePlay */
	public static final int FUNCTION_QUERY = 0;
	/**
	 * Operation codes for initAndCallFunc, which uses them to choose the callback for a not-ready
	 * failure.
	 */
	public static final int FUNCTION_QUERY_ALL = 1;
	public static final int FUNCTION_CONSUME = 2;
	public static final int FUNCTION_BUY = 3;
	public static final int FUNCTION_GETSKUDETAILS = 4;
	/**
	 * Created lazily in initAndCallFunc and then reused. query, queryAll, buy and _getSkuDetails
	 * call it without a null check, so it must be created before they run.
	 */
	public static IabHelper payHelper = null;
	public static String base64EncodedPublicKey = "";
	/**
	 * Set by payForProduct and read by buy, so a purchase uses whatever the last payForProduct
	 * call stored.
	 */
	static String productId = null;
	private static String orderId = null;

	public static boolean isInitilized = false;

	public IAPGooglePlay(Context context) {
		super();
		IAPGooglePlay.activity = (Activity) context;
		IAPGooglePlay.instance = this;
	}

	/**
	 * Set developer info
	 * */
	public void configDeveloperInfo(Hashtable<String, String> developerInfo) {
		LogD("initDeveloperInfo invoked " + developerInfo.toString());
		try {
			// 设置开发者信息
			base64EncodedPublicKey = developerInfo.get("encodeKey");
		} catch (Exception e) {
			LogE("Developer info is wrong!", e);
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:Developer info is wrong:"
					+ e.toString());
		}
	}

	@Override
	public void payForProduct(Hashtable<String, String> infoMap) {
		if (!UrlResolver.isNetworkAvailable(IAPGooglePlay.activity)) {
			payResult(1, "Network unreachable!");
			return;
		}

		LogD("DY_IAP:payForProduct invoked " + infoMap.toString());
		try {
			productId = infoMap.get("productId");
			orderId = infoMap.get("order");
			// Both fields are assigned before this check, so a rejected call still overwrites the
			// earlier values.
			if (productId == null || orderId == null || productId.length() == 0
					|| orderId.length() == 0) {
				payResult(1, "DY_IAP:params error");
				return;
			}
		} catch (Exception e) {
			payResult(1,
					"Get Product info parse error:" + e.toString());
			return;
		}
		PluginWrapper.runTask(new GooglePlayBuyTask(this));
	}

	public static void initAndCallFunc(int function, String[] param1,
			String[] param2) {
		// A missing Activity or an empty key reports failure on the channel that matches the
		// requested function, instead of starting setup. Unknown codes return without any report.
		if (activity == null || base64EncodedPublicKey == null
				|| base64EncodedPublicKey.length() <= 0) {
			switch (function) {
			case FUNCTION_QUERY:
			case FUNCTION_QUERY_ALL:
				googlePlayQueryCallback(false,
						new String[] { "plugin not init or key is null!" },
						new String[] {}, new String[] {}, new String[] {});
				break;
			case FUNCTION_CONSUME:
				Cocos2dxHelper.nativeGooglePlayConsumeCallback(false,
						"plugin not init or key is null!");
				break;
			case FUNCTION_BUY:
				payResult(1,
						"plugin not init or key is null!");
				break;
			case FUNCTION_GETSKUDETAILS:
				Cocos2dxHelper
						.nativeGPGetSkuDetailsCallback(false,
								new JSONArray().toString(),
								"plugin not init or key is null!");
				break;
			default:
				break;
			}
			return;
		}
		// Built once from the application context. Later calls reuse it, but startSetup still runs
		// on every call.
		if (payHelper == null) {
			payHelper = new IabHelper(
					activity.getApplicationContext(),
					base64EncodedPublicKey);
			payHelper.enableDebugLogging(true);
		}
		payHelper.startSetup(new GooglePlayInitCallback(function, param1, param2));
	}

	public static void googlePlayQuery(String[] skuArray) {
		PluginWrapper.runTask(new GooglePlayQueryTask(skuArray));
	}

	/**
	 * Query
	 * */
	public static void query(String[] skuArray) {
		ArrayList<String> skuList = new ArrayList<String>();
		for (int i = 0; i < skuArray.length; i++) {
			skuList.add(skuArray[i]);
		}
		payHelper.queryInventoryAsync(skuList, new GooglePlayQueryListener());
	}

	public static void queryAll() {
		payHelper.queryAllInventoryAsync(new GooglePlayQueryListener());
	}

	public static void googlePlayConsume(String[] skuArray, String[] tokenArray) {
		PluginWrapper.runTask(new GooglePlayConsumeTask(skuArray, tokenArray));
	}

	/**
	 * Consume
	 * */
	public static void consume(String[] skuArray, String[] tokenArray) {
		ArrayList<String> skuList = new ArrayList<String>();
		ArrayList<String> tokenList = new ArrayList<String>();
		// Loops over skuArray's length, so tokenArray must be at least that long, and any extra
		// tokens are ignored.
		for (int i = 0; i < skuArray.length; i++) {
			skuList.add(skuArray[i]);
			tokenList.add(tokenArray[i]);
		}
		Cocos2dxHelper.LogToEngine("google play start consume!sku size is:"
				+ skuList.size() + ";token size is:" + tokenList.size());
		// Unlike query and buy, this path reports a missing helper to the engine instead of
		// calling it.
		if (payHelper == null) {
			Cocos2dxHelper.nativeGooglePlayConsumeCallback(false,
					"GP:payHelper is null!");
		} else {
			payHelper.consumeAsync(skuList, tokenList,
					new GooglePlayConsumeCallback());
		}
	}

	/**
	 * buy
	 * */
	public static void buy() {
		Cocos2dxHelper.LogToEngine("GP:googleplay start buy!");
		// Passes orderId as the fourth argument and takes the request code from Cocos2dxActivity.
		payHelper.launchPurchaseFlow(activity, productId, Cocos2dxActivity.REQUEST_CODE_GOOGLEPLAY, orderId, new GooglePlayPurchaseCallback());
	}

	public static void getSkuDetails(String[] skuArray) {
		PluginWrapper.runTask(new GooglePlaySkuQueryTask(skuArray));
	}

	public static void _getSkuDetails(String[] skuArray) {
		ArrayList<String> skuList = new ArrayList<String>();
		for (int i = 0; i < skuArray.length; i++) {
			skuList.add(skuArray[i]);
		}
		ArrayList<SkuDetails> resultList = new ArrayList<SkuDetails>();
		// A blocking call that fills resultList. A return of 0 counts as success, and any other
		// value is echoed in the error message.
		int ret = payHelper.querySkuDetails("inapp",
				skuList, resultList);

		JSONArray jsonArray = new JSONArray();
		if (ret == 0) {

			int size = resultList.size();
			for (int i = 0; i < size; i++) {
				SkuDetails detail = resultList.get(i);
				// If one put throws a JSONException, the object stays partly filled and is still
				// appended.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("productId", detail.getProductId());
					jsonObject.put("title", detail.getTitle());
					jsonObject.put("price", detail.getPrice());
					jsonObject
							.put("price_currency_code", detail.getPriceCurrencyCode());
					jsonObject.put("description", detail.getDescription());
					jsonObject.put("price_amount_micros", detail.getPriceAmountMicros());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				jsonArray.put(jsonObject);
			}

			Cocos2dxHelper.nativeGPGetSkuDetailsCallback(true,
					jsonArray.toString(), "Success!");
		} else {
			// Failure sends the empty array. For example, ret 5 produces the message
			// "Error!code:5".
			Cocos2dxHelper.nativeGPGetSkuDetailsCallback(false,
					jsonArray.toString(), "Error!code:" + ret);
		}
	}

	private static IAPGooglePlay instance = null;

	@Override
	public void getOrderId(String url) {

	}

	public static void LogE(String msg, Exception e) {
		Log.e("IAPGooglePlay", msg, e);
		e.printStackTrace();
	}

	static private boolean debugMode = false;

	public static void LogD(String msg) {
		if (debugMode) {
			Log.d("IAPGooglePlay", msg);
		}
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

	/**
	 * Dispatches with the static instance, which is null until a constructor has run.
	 */
	public static void payResult(int status, String msg) {
		IAPWrapper.dispatchPayResult(instance, status, msg);
	}

	public static void googlePlayQueryCallback(boolean success, String[] skus,
			String[] orderIds,
			String[] purchaseTokens,
			String[] purchaseInfos) {
		// Goes through runCallback rather than runTask, and passes the four arrays as received.
		PluginWrapper.runCallback(new GooglePlayQueryCallTask(success, skus,
				orderIds, purchaseTokens, purchaseInfos));
	}

}
