/*
 * Runs a script in the client's WebView by loading it as a javascript: URL.
 */
package com.renletra.misc;

class ScriptRunnable implements Runnable {

    final WVJBWebViewClient client;
    final String script;

    ScriptRunnable(WVJBWebViewClient client, String script) {
        this.client = client;
        this.script = script;
    }

    @Override
    public void run() {
        client.webView.loadUrl("javascript:" + script);
    }

}
