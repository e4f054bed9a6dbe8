/*
 * Stand-in for the Alipay SDK's pay task (PayTask(Activity).payV2(order, showLoading)), under the
 * obfuscated name the code calls. There is no Alipay app or server here: it answers unpaid
 * (resultStatus 6001, the user left the cashier) unless a test's own call set a paid answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
	/** The paid answer; only a test sets it. */
	public static boolean paid = false;

	private final Activity activity;

	public a_2(Activity activity) {
		this.activity = activity;
	}

	/** Runs on a worker thread like the SDK; answers for the signed order string. */
	public Map<String, String> b(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		if (activity == null || orderInfo == null || !orderInfo.contains("&sign=")) {
			result.put("resultStatus", "4001");
			result.put("memo", "order info is wrong");
			result.put("result", "");
		} else if (paid) {
			result.put("resultStatus", "9000");
			result.put("memo", "");
			result.put("result", orderInfo + "&success=\"true\"");
		} else {
			result.put("resultStatus", "6001");
			result.put("memo", "user cancelled");
			result.put("result", "");
		}
		return result;
	}
}
