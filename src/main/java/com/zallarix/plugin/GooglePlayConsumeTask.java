/*
 * Starts a Google Play consume for item IDs and their purchase tokens. When the store is not yet
 * initialized, the call goes through initAndCallFunc first. Null or empty arrays are reported
 * straight back to the engine as a failure.
 */
package com.zallarix.plugin;

import org.evtevel.lib.Cocos2dxHelper;

final class GooglePlayConsumeTask implements Runnable {
    final String[] itemIds;
    final String[] tokens;

    GooglePlayConsumeTask(String[] itemIds, String[] tokens) {
        this.itemIds = itemIds;
        this.tokens = tokens;
    }

    @Override
    public void run() {
        Cocos2dxHelper.LogToEngine("on googlePlayConsume!");
        if (itemIds!=null && itemIds.length>0 && tokens!=null && tokens.length>0) {
            // Instead of calling consume directly, this branch passes FUNCTION_CONSUME and both
            // arrays to initAndCallFunc.
            if (!IAPGooglePlay.isInitilized) {
                IAPGooglePlay.initAndCallFunc(IAPGooglePlay.FUNCTION_CONSUME, itemIds, tokens);
            }else {
                IAPGooglePlay.consume(itemIds, tokens);
            }
        }else {
            Cocos2dxHelper.nativeGooglePlayConsumeCallback(false, "params info error!");
        }
    }
}
