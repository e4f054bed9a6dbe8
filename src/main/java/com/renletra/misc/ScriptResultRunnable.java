package com.renletra.misc;

class ScriptResultRunnable implements Runnable {

    final WVJBWebViewClient client;
    final String result;

    ScriptResultRunnable(WVJBWebViewClient client, String result) {
        this.client = client;
        this.result = result;

    }

    @Override
    public void run() {
        try
        {
            // The result is inserted as a raw JavaScript expression, so it must already be a valid
            // literal. Any error from loadUrl is dropped.
            client.webView.loadUrl("javascript:window.WVJBInterface.onResultForScript(" + client.callbackId + "," + result + ")");

        } catch (Throwable t) { }
    }

}
