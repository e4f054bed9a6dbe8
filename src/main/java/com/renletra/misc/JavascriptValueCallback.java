/*
 * Takes the string a WebView script evaluation returns and passes any non-empty value to the
 * client's message-queue processing.
 */
package com.renletra.misc;

class JavascriptValueCallback implements WVJBWebViewClient.JavascriptCallback {

    final WVJBWebViewClient client;

    JavascriptValueCallback(WVJBWebViewClient client) {
        this.client = client;
    }

    @Override
    public void onReceiveValue(String value) {
        if (value == null || value.length() == 0) {
            return;
        }

        client.processMessageQueue(value);
    }

}
