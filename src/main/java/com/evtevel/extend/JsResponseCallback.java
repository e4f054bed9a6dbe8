/*
 * Sends the page's reply to a JsCallTask call on to the engine as text, using toString on whatever
 * object the page returned.
 */
package com.evtevel.extend;

import com.zallarix.lib.showlargeimage.WVJBWebViewClient;

import org.evtevel.lib.Cocos2dxHelper;

class JsResponseCallback implements WVJBWebViewClient.WVJBResponseCallback {
    final JsCallTask owner;

    JsResponseCallback(JsCallTask owner) {
        this.owner = owner;
    }

    @Override
    public void callback(Object responseData) {
        Cocos2dxHelper.nativeSendToJsCallback(responseData.toString());
    }
}
