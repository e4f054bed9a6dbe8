package com.zallarix.googleplay.util;

/**
 * A billing response code with its message (BILLING_RESPONSE_RESULT_* of the billing service, or
 * IabHelper's own codes from -1001).
 */
public class ResultInfo {
	private final int mResponse;
	private final String mMessage;

	public ResultInfo(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponseCode() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	@Override
	public String toString() {
		return mMessage + " (response: " + mResponse + ")";
	}
}
