/*
 * Stores the raw purchase JSON and its signature unchanged and reads orderId and purchaseToken out
 * of that JSON once, when the object is built. The getters only return those fields; getToken and
 * getPurchaseData are aliases.
 */
package com.zallarix.googleplay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON data and the signature over it.
 */
public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;
	private final String mOrderId;
	private final String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// Throws JSONException when the text is not a JSON object, so unparsable data never
		// becomes a Purchase. A missing key gives "" through optString, not null.
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		mOrderId = json.optString("orderId");
		mToken = json.optString("purchaseToken");
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getPurchaseToken() {
		return mToken;
	}

	public String getToken() {
		return getPurchaseToken();
	}

	public String getData() {
		return mOriginalJson;
	}

	public String getPurchaseData() {
		return getData();
	}

	public String getSignature() {
		return mSignature;
	}
}
