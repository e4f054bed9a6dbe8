package com.renletra.misc;

class JavascriptValueCallback implements WVJBWebViewClient.JavascriptCallback {

    final WVJBWebViewClient client;

    JavascriptValueCallback(WVJBWebViewClient client) {
        this.client = client;
    }

    @Override
    public void onReceiveValue(String s) {
        // Null or empty script results are ignored.
        if (s == null || s.length() == 0) {
            return;
        }

        client.evaluateLocalScript(s);
    }

}
