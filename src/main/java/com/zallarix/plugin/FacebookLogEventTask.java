/*
 * Maps an event name and its string parameters onto the analytics object's facebookLogger.
 * activated_app and payment_info become standard Facebook event names, purchased becomes a
 * purchase with an amount and a currency, and any other name is logged as it is. Bad or missing
 * parameters are caught and logged to the engine.
 */
package com.zallarix.plugin;

import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

class FacebookLogEventTask implements Runnable {
	final AnalyticsFacebook analytics;
	final String eventName;
	final Hashtable params;
	
	FacebookLogEventTask(AnalyticsFacebook analytics, String eventName, Hashtable params) {
		this.analytics = analytics;
		this.eventName = eventName;
		this.params = params;
	}
	
	@Override
	public void run() {
		try {
			Bundle bundle = new Bundle();
			if (eventName.equals("activated_app")) {
				analytics.facebookLogger.logEvent("fb_mobile_activate_app");
			} else if(eventName.equals("purchased")) {
				// currency must be an ISO 4217 code such as "USD", and value must be a decimal
				// string such as "0.99". Otherwise getInstance or BigDecimal throws into the
				// catch.
				Currency currency = Currency.getInstance((String)params.get("currency"));
				analytics.facebookLogger.logPurchase(new BigDecimal((String)params.get("value")), currency);
			} else if(eventName.equals("payment_info")) {
				String success = (String)params.get("success");
				// Only "1" marks success. A missing success key throws NullPointerException, which
				// is caught below.
				boolean isSuccess = success.equals("1");
				bundle.putInt("fb_success", isSuccess ? 1 : 0);  
				analytics.facebookLogger.logEvent("fb_mobile_add_payment_info", bundle);
			}
			else {
				analytics.facebookLogger.logEvent(eventName);
			}
		} catch (Exception ex) {
			AnalyticsFacebook.LogE("Developer info is wrong!", ex);
			Cocos2dxHelper.nativeLogToEngine("AnalyticsFacebook-->logEvent:paramMap info is wrong:" + ex.toString());
		}
	}
}
