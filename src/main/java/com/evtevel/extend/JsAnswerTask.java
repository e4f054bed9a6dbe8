package com.evtevel.extend;

import com.zallarix.lib.showlargeimage.WVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Runs the stored page callback of a forwarded request once; a second answer to the same id does
 * nothing. Text that is not JSON is handed on as a string.
 */
final class JsAnswerTask implements Runnable {
    final int callbackId;
    final String data;

    JsAnswerTask(int callbackId, String data) {
        this.callbackId = callbackId;
        this.data = data;
    }

    @Override
    public void run() {
        if (FriendsWebViewClient.sCallbacks == null) return;
        WVJBWebViewClient.WVJBResponseCallback callback = FriendsWebViewClient.sCallbacks.remove(callbackId);
        if (callback == null) return;
        Object value;
        try {
            JSONTokener tokener = new JSONTokener(data);
            value = tokener.nextValue();
            if (tokener.nextClean() != 0) value = data;
        } catch (JSONException e) {
            value = data;
        }
        callback.callback(value);
    }
}
