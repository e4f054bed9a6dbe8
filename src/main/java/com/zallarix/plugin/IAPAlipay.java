/*
 * Builds and starts Alipay payments. configDeveloperInfo fills the static partner, seller and key
 * strings. payForProduct checks the network and three required product fields, Base642-decodes the
 * trade info, appends it to a quoted key=value order string built from those statics, and queues
 * an AlipaySignTask with the result. getOrderId fetches an order id from a URL through
 * UrlResolver, with AlipayOrderIdCallback receiving the response. Results go back through the
 * static notifyResult and notifyOrderIdResult, which dispatch to IAPWrapper with the static
 * instance, so the most recently constructed object is the one reported.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.evtevel.extend.Base642;
import com.evtevel.extend.UrlResolver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Random;

import org.evtevel.lib.Cocos2dxHelper;

public class IAPAlipay implements InterfaceIAP {

	// 商户PID
	public static String PARTNER = "";
	// 商户收款账号
	public static String SELLER = "";
	// 商户私钥
	public static String RSA_PRIVATE = "";
	// 支付宝公钥
	public static String RSA_ALIPAY_PUBLIC = "";

	static Activity activity = null;

	public IAPAlipay(Context context) {
		super();
		IAPAlipay.activity = (Activity) context;
		IAPAlipay.instance = this;

		// Runs after instance is assigned, so any notifyResult or notifyOrderIdResult call reached
		// from the task dispatches this object.
		PluginWrapper.runTask(new AlipayInvokeTask(this));
	}

	/**
	 * Set developer info
	 * */
	public void configDeveloperInfo(Hashtable<String, String> developerInfo) {
		logDebug("initDeveloperInfo invoked " + developerInfo.toString());
		try {
			// Each missing key sets its static field to null, since Hashtable.get returns null.
			// Every instance shares these statics.
			PARTNER = developerInfo.get("AlipayPartner");
			SELLER = developerInfo.get("AlipaySeller");
			RSA_PRIVATE = developerInfo.get("AlipayRsaPrivate");
			RSA_ALIPAY_PUBLIC = developerInfo.get("AlipayPublic");
		} catch (Exception e) {
			logError("Developer info is wrong!", e);
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:Developer info is wrong!:"
					+ e.toString());
		}
	}

	private static IAPAlipay instance = null;

	@Override
	public void getOrderId(String url) {
		logDebug("java:getOrderId!");
		UrlResolver.request(url, "", "GET",
				13, new AlipayOrderIdCallback(
						this));
	}

	/**
	 * Ten digits from the MMddHHmmss format are followed by the decimal form of a random int, and
	 * the whole is cut to 15 characters. For example, 0312143005 and nextInt -123456789 give
	 * 0312143005-1234, with the sign kept.
	 */
	public static String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	final String getSignType() {
		// Uses the same key="value" quoting as the fields that payForProduct builds.
		return "sign_type=\"RSA\"";
	}
	
	@Override
	public void payForProduct(Hashtable<String, String> infoMap) {
		logDebug("java:payForProduct");
		
		// Fails at once with status 1, the status that every failure path in this method reports.
		if (!UrlResolver.isNetworkAvailable(IAPAlipay.activity)) {
			notifyResult(1,
					"Network unreachable!");
			return;
		}

		String tradeInfo = null;
		String productName = null;
		String productDesc = null;
		try {
			tradeInfo = infoMap.get("tradeInfo");
			productName = infoMap.get("productName");
			productDesc = infoMap.get("productDesc");
		} catch (Exception e) {
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:Get Product info parse error:" + e.toString());
			notifyResult(1,
					"Get Product info parse error!");
			return;
		}
		if (tradeInfo == null || tradeInfo.length() == 0) {
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:Error,tradeInfo is null or \" \"!");
			notifyResult(1,
					"Error,tradeInfo is null or \" \"!");
			return;
		}

		if (productName == null || productName.length() == 0) {
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:Error,productName is null or \" \"!");
			notifyResult(1,
					"Error,productName is null or \" \"!");
			return;
		}

		if (productDesc == null || productDesc.length() == 0) {
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:Error,productDesc is null or \" \"!");
			notifyResult(1,
					"Error,productDesc is null or \" \"!");
			return;
		}

		// A failed decode (null) and an empty result both end in the same error. The bytes become
		// a String in the platform default charset.
		byte[] tradeinfo_dec = Base642.decode(tradeInfo);
		String tradeInfoStr = null;
		if (tradeinfo_dec != null) {
			tradeInfoStr = new String(tradeinfo_dec);
		}
		if (tradeInfoStr==null||tradeInfoStr.length()==0) {
			notifyResult(1, "Decode orderID error!");
			return;
		}
		// 订单
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		
		// 商品标题
		orderInfo += "&subject=" + "\"" + productName + "\"";
		
		// 商品描述
		orderInfo += "&body=" + "\"" + productDesc + "\"";
		
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// Appended with no separator, so the decoded trade info must begin with its own "&" to
		// form further parameters.
		orderInfo += tradeInfoStr;
		
		logDebug("java:orderInfo is:" + orderInfo);
		
		// Signing continues in the task, and this method returns without waiting for it.
		PluginWrapper.runTask(new AlipaySignTask(this, orderInfo));
		
	}

	static Handler handler = null;

	// 初始化Handler
	static void initHandler() {

		// Replaces any handler from an earlier call. The field is static, so all instances share
		// it.
		handler = new AlipayResultHandler();
	}

	public void authV2( View v) {
	}

	protected static void logError(String msg, Exception e) {
		Log.e("IAPAlipay", msg, e);
		e.printStackTrace();

	}

	static private boolean debugMode = false;

	protected static void logDebug(String msg) {
		if (debugMode) {
			Log.d("IAPAlipay", msg);
		}
	}

	@Override
	public void setDebugMode(boolean isDebug) {
		debugMode = isDebug;
	}

	@Override
	public String getSDKVersion() {
		return "2016.08.25";
	}

	@Override
	public String getPluginVersion() {
		return "2015.11.12";
	}

	/**
	 * Both dispatchers use the static instance, which stays null until the first constructor runs.
	 */
	static void notifyOrderIdResult(boolean status, String msg) {
		IAPWrapper.dispatchGetOrderIdResult(instance, status, msg);
	}
	
	static void notifyResult(int status, String msg)
	{
		IAPWrapper.dispatchPayResult(instance, status, msg);
	}
}
