/*
 * Parses the product JSON once and reads each field from it on each call. A missing key gives an
 * empty string, or 0 for the price in micros.
 */
package com.zallarix.googleplay.util;

import org.json.JSONException;
import org.json.JSONObject;

/** An in-app product as the billing service describes it (one JSON of DETAILS_LIST). */
public class SkuDetails {
	private final JSONObject mJson;

	/**
	 * Throws JSONException when the text is not a JSON object.
	 */
	public SkuDetails(String jsonSkuDetails) throws JSONException {
		mJson = new JSONObject(jsonSkuDetails);
	}

	public String getProductId() {
		return mJson.optString("productId");
	}

	public String getTitle() {
		return mJson.optString("title");
	}

	public String getPrice() {
		return mJson.optString("price");
	}

	public String getPriceCurrencyCode() {
		return mJson.optString("price_currency_code");
	}

	public String getDescription() {
		return mJson.optString("description");
	}

	public long getPriceAmountMicros() {
		return mJson.optLong("price_amount_micros");
	}
}
