/*
 * Runs on the UI thread to hand a JSON result to the response callback stored under its index in
 * SdkWebViewClient.callbacks. It then deletes that entry, whether or not a callback was found.
 */
package com.renletra.misc;

import org.json.JSONObject;

final class ResponseRunnable implements Runnable {

    final int index;
    final JSONObject data;

    ResponseRunnable(int index, JSONObject data) {
        this.index = index;
        this.data = data;
    }

    @Override
    public void run() {
        // 执行回调
        if(SdkWebViewClient.callbacks!=null) {
            WVJBWebViewClient.WVJBResponseCallback callback = SdkWebViewClient.callbacks.get(index);
            if (callback != null) {
                callback.callback(data);

            }
            SdkWebViewClient.callbacks.delete(index);
        }
    }
}
