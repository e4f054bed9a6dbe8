/*
 * Runnable that calls the static IAPAlipay.initHandler when run.
 */
package com.zallarix.plugin;

class AlipayInvokeTask implements Runnable {
	final IAPAlipay aliPay;

	AlipayInvokeTask(IAPAlipay aliPay) {
		this.aliPay = aliPay;
	}

	public void run() {
		IAPAlipay.initHandler();
	}
}
