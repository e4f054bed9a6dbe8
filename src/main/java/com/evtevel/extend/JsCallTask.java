/*
 * Calls a named handler in the web page through FriendsWebViewClient.sClient with the JSON text
 * parsed into an object, and routes the reply to JsResponseCallback. Nothing is sent when sClient
 * is null or the JSON is malformed.
 */
package com.evtevel.extend;

import org.json.JSONException;
import org.json.JSONObject;

final class JsCallTask implements Runnable {
    final String funcName;
    final String jsonData;

    JsCallTask(String funcName, String jsonData) {
        this.funcName = funcName;
        this.jsonData = jsonData;
    }

    @Override
    public void run() {
        try {
            if (FriendsWebViewClient.sClient != null) {
                FriendsWebViewClient.sClient.callHandler(funcName, new JSONObject(jsonData), new JsResponseCallback(this));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
