package com.zallarix.googleplay;

import com.zallarix.googleplay.util.Purchase;

import java.util.ArrayList;

/**
 * Answer of the inventory queries: skus with a parallel list of their purchases (null = not
 * owned). onQueryFailed codes: -1 not set up, -4 a QueryResult.
 */
public interface QueryInventoryListener {
	void onQuerySucceeded(ArrayList<String> skus, ArrayList<Purchase> purchases);

	void onQueryFailed(int errorCode, Object result);
}
