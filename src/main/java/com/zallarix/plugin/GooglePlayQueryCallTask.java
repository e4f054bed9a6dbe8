/*
 * Holds the result of a Google Play purchase query: a success flag and four arrays of SKUs, order
 * IDs, purchase tokens and purchase data. When run, it passes them unchanged to the native query
 * callback, so that callback fires on whatever thread runs this task.
 */
package com.zallarix.plugin;

import org.evtevel.lib.Cocos2dxHelper;

final class GooglePlayQueryCallTask implements Runnable {
    final boolean success;
    final String[] skus;
    final String[] orderIds;
    final String[] purchaseTokens;
    final String[] purchaseInfos;

    GooglePlayQueryCallTask(
            boolean success,
            String[] skus,
            String[] orderIds,
            String[] purchaseTokens,
            String[] purchaseInfos) {
        this.success = success;
        this.skus = skus;
        this.orderIds = orderIds;
        this.purchaseTokens = purchaseTokens;
        this.purchaseInfos = purchaseInfos;
    }

    @Override
    public void run() {
        Cocos2dxHelper.nativeGooglePlayQueryCallback(
                success,
                skus,
                orderIds,
                purchaseTokens,
                purchaseInfos);
    }
}
