/*
 * Reports a Google Play consume outcome to the native engine as one success flag and a message.
 * The result counts as success only when every entry in the per-item exception list is null. The
 * first non-null entry ends the scan and is reported on its own, with its response code and
 * message.
 */
package com.zallarix.plugin;

import com.zallarix.googleplay.ConsumeListener;
import com.zallarix.googleplay.util.ResultInfo;

import java.util.ArrayList;

import org.evtevel.lib.Cocos2dxHelper;

final class GooglePlayConsumeCallback implements ConsumeListener {
    @Override
    public void onConsumeResult(ArrayList<String> consumeIds, ArrayList<String> itemIds, ArrayList<ResultInfo> exceptions) {
        // The loop is bounded by the consumeIds count, so exceptions must hold at least that many
        // entries, or get(i) throws IndexOutOfBoundsException.
        final int size = consumeIds.size();
        for (int i=0; i<size; ++i) {
            if (exceptions.get(i)!=null){
                Cocos2dxHelper.nativeGooglePlayConsumeCallback(false, "consume finish but error:errorCode:" +
                        exceptions.get(i).getResponseCode() + ";errorMsg:" +
                        exceptions.get(i).getMessage());
                return;
            }
        }
        Cocos2dxHelper.nativeGooglePlayConsumeCallback(true, "consume success!");
    }

    @Override
    public void onConsumeError(int errorCode, Object params) {
        Cocos2dxHelper.LogToEngine("GP:google play consume error!");
        Cocos2dxHelper.nativeGooglePlayConsumeCallback(false, "errCode:" + errorCode + ";errorMsg:" + params.toString());
    }
}
