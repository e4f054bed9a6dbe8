/*
 * Runnable that queries through IAPGooglePlay. A null or empty sku array means query all;
 * otherwise only the given skus are queried. Either way, when isInitilized is false it initialises
 * billing first with the matching FUNCTION_ code, so the query runs after a successful init.
 */
package com.zallarix.plugin;

final class GooglePlayQueryTask implements Runnable {
	final String[] skus;
	
	GooglePlayQueryTask(String[] skus) {
		this.skus = skus;
	}

	@Override
	public void run() {
		if (skus == null || skus.length <= 0) { // query all
            if (!IAPGooglePlay.isInitilized) {
                IAPGooglePlay.initAndCallFunc(IAPGooglePlay.FUNCTION_QUERY_ALL, skus, null);
            } else {
                IAPGooglePlay.queryAll();
            }
        } else {
            if (!IAPGooglePlay.isInitilized) {
                IAPGooglePlay.initAndCallFunc(IAPGooglePlay.FUNCTION_QUERY, skus, null);
            } else {
            	IAPGooglePlay.query(skus);
            }
        }
	}
}
