/*
 * Requests SKU details for the given IDs. When the store is not initialized it goes through
 * initAndCallFunc with FUNCTION_GETSKUDETAILS and a null token array; otherwise it calls
 * _getSkuDetails directly.
 */
package com.zallarix.plugin;

import org.evtevel.lib.Cocos2dxHelper;

final class GooglePlaySkuQueryTask implements Runnable {
    final String[] skus;

    GooglePlaySkuQueryTask(String[] skus) {
        this.skus = skus;
    }

    @Override
    public void run() {
        Cocos2dxHelper.LogToEngine("on getSkuDetails!");
        if (!IAPGooglePlay.isInitilized) {
            IAPGooglePlay.initAndCallFunc(IAPGooglePlay.FUNCTION_GETSKUDETAILS, skus, null);
        }else {
            IAPGooglePlay._getSkuDetails(skus);
        }
    }
}
