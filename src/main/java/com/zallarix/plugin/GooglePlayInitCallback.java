/*
 * Listener for Google Play billing initialisation. It carries the deferred operation as code, plus
 * that operation's skus and tokens. On success it sets the shared isInitilized flag and runs the
 * operation. On failure it turns the result code into error text and sends that text through the
 * failure callback for a query, consume, buy or sku-details request, so the request still gets an
 * answer.
 */
package com.zallarix.plugin;

import android.os.RemoteException;

import com.zallarix.googleplay.InitListener;
import com.zallarix.googleplay.util.BillingResult;

import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONArray;

final class GooglePlayInitCallback implements InitListener {
	/**
	 * code is one of the IAPGooglePlay FUNCTION_ constants; any other value is ignored by both
	 * callbacks.
	 */
	final int code;
	final String[] skus;
	final String[] tokens;
	
	GooglePlayInitCallback(final int code, final String[] skus, final String[] tokens) {
		this.code = code;
		this.skus = skus;
		this.tokens = tokens;
	}

	@Override
	public void onInitSuccess() {
		// The flag is set before dispatch, so the operation run here, and later tasks that check
		// it, treat billing as ready.
		IAPGooglePlay.isInitilized = true;
		switch (code) {
		case IAPGooglePlay.FUNCTION_QUERY:
			IAPGooglePlay.query(skus);
			break;
		case IAPGooglePlay.FUNCTION_QUERY_ALL:
			IAPGooglePlay.queryAll();
			break;
		case IAPGooglePlay.FUNCTION_CONSUME:
			IAPGooglePlay.consume(skus, tokens);
			break;
		case IAPGooglePlay.FUNCTION_BUY:
			IAPGooglePlay.buy();
			break;
		case IAPGooglePlay.FUNCTION_GETSKUDETAILS:
			IAPGooglePlay._getSkuDetails(skus);
			break;
		default :
			break;
		}
	}

	@Override
	public void onInitFailed(int resultCode, Object errorMsg) {
		String errorMessage = "";
		// -3: client not installed, -2: billing v3 not supported, -1: remote exception
		switch (resultCode) {
		case -3:
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:payForProduct-->GP init error:not install client!");
			errorMessage = "Not Installed";
			break;
		case -2:
			// For -2, errorMsg must be a BillingResult, and for -1 it must be a RemoteException;
			// any other type makes the cast throw.
			BillingResult result = (BillingResult)errorMsg;
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:payForProduct-->GP v3 not support:" 
	                 + result.toString());
			errorMessage = "v3 not support:" + result.toString();
			break;
		case -1:
			RemoteException e = (RemoteException)errorMsg;
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:payForProduct-->GP remote exception:" 
                      + e.toString());
			errorMessage = "remote exception:" + e.toString();
			break;
		default:
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:payForProduct-->GooglePlay init error:unknown");
			errorMessage = "init error:unknown";
			break;
		}
		
	    switch (code) {
		case IAPGooglePlay.FUNCTION_QUERY:
		case IAPGooglePlay.FUNCTION_QUERY_ALL:
			// Both query kinds report through googlePlayQueryCallback, with the error text as the
			// only element of the first array and the other arrays empty.
			IAPGooglePlay.googlePlayQueryCallback(false, new String[]{errorMessage}, new String[]{}, new String[]{}, new String[]{});
			break;
		case IAPGooglePlay.FUNCTION_CONSUME:
			Cocos2dxHelper.nativeGooglePlayConsumeCallback(false, errorMessage);
			break;
		case IAPGooglePlay.FUNCTION_BUY:
			IAPGooglePlay.payResult(1, errorMessage);
			break;
		case IAPGooglePlay.FUNCTION_GETSKUDETAILS:
			// A sku-details failure sends an empty JSON array, "[]", together with the error text.
			Cocos2dxHelper.nativeGPGetSkuDetailsCallback(false, new JSONArray().toString(), errorMessage);
			break;
			default:
				break;
		}
		
	}

}
