/*
 * Stand-in for the Google Play Store's billing service (what IabHelper binds with
 * com.android.vending.billing.InAppBillingService.BIND). It keeps a product list and the owned
 * purchases of this process. Its purchase screen (answer()) answers unpaid, user cancelled,
 * unless a test's own call set paid; a paid answer carries no signature, for no Play key is here.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService extends IInAppBillingService.Stub {
	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

	/** The paid answer; only a test sets it. */
	public boolean paid = false;

	private final Context context;
	private final Map<String, String> products = new LinkedHashMap<String, String>();
	private final Map<String, String> owned = new LinkedHashMap<String, String>();
	private final Map<String, String> tokens = new LinkedHashMap<String, String>();
	private int orders = 0;

	public InAppBillingService(Context context) {
		this.context = context;
	}

	/** Lists an in-app product in the store. */
	public void addProduct(String sku, String title, String description, String price,
			String currencyCode, long priceMicros) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("productId", sku);
		o.put("type", "inapp");
		o.put("title", title);
		o.put("description", description);
		o.put("price", price);
		o.put("price_currency_code", currencyCode);
		o.put("price_amount_micros", priceMicros);
		products.put(sku, o.toString());
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Only "inapp" at API version 3 or above gives 0; "subs", which the Play billing service
		// also accepts, gets 3 (billing unavailable) in this stub.
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle b = new Bundle();
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (products.containsKey(sku)) {
				details.add(products.get(sku));
			}
		}
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle b = new Bundle();
		if (!products.containsKey(sku)) {
			b.putInt("RESPONSE_CODE", 4);
		} else if (owned.containsKey(sku)) {
			b.putInt("RESPONSE_CODE", 7);
		} else {
			Intent screen = new Intent(PURCHASE_ACTION);
			screen.putExtra("packageName", packageName);
			screen.putExtra("productId", sku);
			screen.putExtra("developerPayload", developerPayload);
			b.putInt("RESPONSE_CODE", 0);
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		}
		return b;
	}

	/**
	 * The purchase screen: fills data with its answer to screen (an Intent of a BUY_INTENT) and
	 * returns its activity result code.
	 */
	public int answer(Intent screen, Intent data) throws JSONException {
		if (!paid) {
			data.putExtra("RESPONSE_CODE", 1);
			return Activity.RESULT_CANCELED;
		}
		orders++;
		String sku = screen.getStringExtra("productId");
		JSONObject o = new JSONObject();
		o.put("orderId", "GPA.0000-" + orders);
		o.put("packageName", screen.getStringExtra("packageName"));
		o.put("productId", sku);
		o.put("purchaseTime", System.currentTimeMillis());
		o.put("purchaseState", 0);
		o.put("developerPayload", screen.getStringExtra("developerPayload"));
		o.put("purchaseToken", sku + "." + orders);
		owned.put(sku, o.toString());
		tokens.put(sku + "." + orders, sku);
		data.putExtra("RESPONSE_CODE", 0);
		data.putExtra("INAPP_PURCHASE_DATA", o.toString());
		data.putExtra("INAPP_DATA_SIGNATURE", "");
		return Activity.RESULT_OK;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		// Every owned purchase comes back in one answer, whatever the type, and continuationToken
		// is ignored; the Play service can split a long list over pages with
		// INAPP_CONTINUATION_TOKEN, which this bundle never sets.
		ArrayList<String> skus = new ArrayList<String>(owned.keySet());
		ArrayList<String> data = new ArrayList<String>(owned.values());
		ArrayList<String> signatures = new ArrayList<String>();
		for (int i = 0; i < data.size(); i++) {
			signatures.add("");
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		String sku = tokens.remove(purchaseToken);
		if (sku == null) {
			return 8;
		}
		owned.remove(sku);
		return 0;
	}
}
