/*
 * Stand-in for the UnionPay payment SDK (UPPayAssistEx). startPay opens the UnionPay pay screen
 * for result (request 10) as the SDK does; there is no UnionPay app here, so answer() plays that
 * screen: "cancel" unless a test's own call set a paid answer.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	public static final String ACTION_PAY = "com.unionpay.uppay.PAY";
	public static final int REQUEST_CODE = 10;

	/** The paid answer; only a test sets it. */
	public static boolean paid = false;

	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo,
			String mode) {
		if (activity == null || orderInfo == null || orderInfo.length() == 0) {
			return -1;
		}
		Intent intent = new Intent(ACTION_PAY);
		intent.putExtra("tn", orderInfo);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}

	/** The pay screen's answer to a pay Intent startPay sent: extra pay_result. */
	public static Intent answer(Intent payScreen) {
		Intent data = new Intent();
		String tn = payScreen.getStringExtra("tn");
		data.putExtra("pay_result", tn == null ? "fail" : paid ? "success" : "cancel");
		return data;
	}
}
