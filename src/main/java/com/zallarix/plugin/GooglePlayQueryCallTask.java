package com.zallarix.plugin;

import org.evtevel.lib.Cocos2dxHelper;

final class GooglePlayQueryCallTask implements Runnable {
    final boolean success;
    final String[] ownedIds;
    final String[] ownedData;
    final String[] ownedSignatures;
    final String[] ownedTokens;

    GooglePlayQueryCallTask(
            boolean success,
            String[] ownedIds,
            String[] ownedData,
            String[] ownedSignatures,
            String[] ownedTokens) {
        this.success = success;
        this.ownedIds = ownedIds;
        this.ownedData = ownedData;
        this.ownedSignatures = ownedSignatures;
        this.ownedTokens = ownedTokens;
    }

    @Override
    public void run() {
        Cocos2dxHelper.nativeGooglePlayQueryCallback(
                success,
                ownedIds,
                ownedData,
                ownedSignatures,
                ownedTokens);
    }
}
