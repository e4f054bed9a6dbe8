/*
 * Handler that turns pay messages into IAPAlipay.notifyResult calls with code 0 for success, 1 for
 * failure and 2 for cancel. Message what 1 carries the result map, which AlipayPayResult wraps to
 * read status and info. Message what 2 is ignored, and any other what reports an unknown failure.
 */
package com.zallarix.plugin;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Map;

import org.evtevel.lib.Cocos2dxHelper;

final class AlipayResultHandler extends Handler {

	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1: {
				Cocos2dxHelper.nativeLogToEngine("DY_IAP: msg is RQF_PAY");

				AlipayPayResult payResult = new AlipayPayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResultInfo();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					IAPAlipay.notifyResult(0, "Pay Success!");
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					if (TextUtils.equals(resultStatus, "6001")) {
						IAPAlipay.notifyResult(2, "Cancel");
					} else {
						// Any other non-empty status, such as "4000", is a failure that quotes the
						// status. A null or empty status quotes resultInfo instead.
						if (resultStatus != null
								&& !TextUtils.equals(resultStatus, "")) {
							// 交易其他失败情况
							IAPAlipay.notifyResult(1, "Trade failed!, TradeStatus:" + resultStatus);
						} else {
							IAPAlipay.notifyResult(1, "Trade resultstatus null, resultInfo:"+ resultInfo);
						}
					}
				}
				break;
			}
			case 2: {// do nothing.
				break;
			}
			default:
				IAPAlipay.notifyResult(1, "Pay Failed: unknown error!");
				break;
			}

			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			IAPAlipay.notifyResult(1, "Pay Failed: unknown error!");
		}
	}
}
