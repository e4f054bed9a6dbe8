/*
 * Signs the order string with RsaSigner using IAPAlipay's key, URL-encodes the signature and
 * appends it and the sign type to the order string. It then starts an AlipayPayThread with the
 * result. A signing or encoding failure reports code 1 and starts no payment.
 */
package com.zallarix.plugin;

import java.net.URLEncoder;

class AlipaySignTask implements Runnable {
	final IAPAlipay aliPay;
	final String orderInfo;

	AlipaySignTask(IAPAlipay aliPay, String orderInfo) {
		this.aliPay = aliPay;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {

		String signStr = "";
		try {
			String sign = RsaSigner.sign(orderInfo, IAPAlipay.RSA_PRIVATE);
			// The signed string reads orderInfo&sign="<encoded signature>"&<sign type>.
			sign = URLEncoder.encode(sign, "UTF-8");

			// 仅需对sign 做URL编码
			signStr = orderInfo + "&sign=" + "\"" + sign + "\"&"
					+ aliPay.getSignType();
		} catch (Exception e) {
			IAPAlipay.notifyResult(1, "DY_IAP:Sign Order ID error!");
			return;
		}

		IAPAlipay.logDebug("java:signStr is:" + signStr);

	     new AlipayPayThread(this, signStr).start();
	}
}
