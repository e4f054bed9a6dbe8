/*
 * Handles the reply to an order-id request. It pulls the code and msg fields out of the response
 * through the engine helper and reports to IAPAlipay.notifyOrderIdResult. A network error reports
 * failure with a fixed message.
 */
package com.zallarix.plugin;

import com.evtevel.extend.RequestCallback;

import org.evtevel.lib.Cocos2dxHelper;

class AlipayOrderIdCallback implements RequestCallback {
	final IAPAlipay aliPay;

	AlipayOrderIdCallback(IAPAlipay aliPay) {
		this.aliPay = aliPay;
	}

	@Override
	public void onSuccess(String response) {
		String strCode = Cocos2dxHelper.nativePayResultGetInfo(response,
				"code");
		String strMsg = Cocos2dxHelper.nativePayResultGetInfo(response,
				"msg");

		IAPAlipay.logDebug("getOrderId-->strCode:" + strCode + "\nstrMsg:" + strMsg);

		boolean isSuccess = false;
		String message = strMsg;
		// Only code "0" counts as success and keeps the server msg. Any other code replaces the
		// text, so code "3" reports "get orderID error! errorCode:3".
		if (strCode.equals("0")) {
			isSuccess = true;
		} else {
			message = "get orderID error! errorCode:" + strCode;
		}

		IAPAlipay.notifyOrderIdResult(isSuccess, message);
	}

	@Override
	public void onError(Exception exception) {
		Cocos2dxHelper.nativeLogToEngine("DY_IAP:getOrderId-->onError:"
				+ exception.getMessage());
		IAPAlipay.notifyOrderIdResult(false, "GetOrderID:Network error");
	}

}
