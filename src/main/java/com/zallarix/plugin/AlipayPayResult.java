package com.zallarix.plugin;

import java.util.Map;

/**
 * The Alipay SDK's answer map: resultStatus (9000 paid, 6001 cancelled, ...) and result.
 */
class AlipayPayResult {
	private String resultStatus;
	private String result;

	AlipayPayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	String getResultStatus() {
		return resultStatus;
	}

	String getResultInfo() {
		return result;
	}
}
