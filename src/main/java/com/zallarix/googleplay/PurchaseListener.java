package com.zallarix.googleplay;

import com.zallarix.googleplay.util.Purchase;

/**
 * Answer of IabHelper.launchPurchaseFlow. onPurchaseError codes: -1 not set up, -2 bad
 * parameters, -3 another purchase in progress, -4 a ResultInfo (-1005 user cancelled), -5 item
 * already owned, -6 unknown item.
 */
public interface PurchaseListener {
	void onPurchaseSuccess(Purchase purchase);

	void onPurchaseError(int errorCode, Object params, String itemId, String extraData);

	void onPurchaseCancel(String itemId, String extraData);
}
