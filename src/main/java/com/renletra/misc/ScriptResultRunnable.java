package com.renletra.misc;

class ScriptResultRunnable implements Runnable {

    final WVJBWebViewClient client;
    final String script;

    ScriptResultRunnable(WVJBWebViewClient client, String script) {
        this.client = client;
        this.script = script;

    }

    @Override
    public void run() {
        try
        {
            // The script is inserted as a raw JavaScript expression, so it must be a valid
            // expression. Any error from loadUrl is dropped.
            client.webView.loadUrl("javascript:window.WVJBInterface.onResultForScript(" + client.callbackId + "," + script + ")");

        } catch (Throwable t) { }
    }

}
