/*
 * Cancel-button handler for a JavaScript dialog raised through DYWebBrowserActivity's chrome
 * client; clicking cancels the pending JsResult, which a page's confirm call sees as false.
 */
package com.evtevel.extend;

import android.content.DialogInterface;
import android.webkit.JsResult;

class WebChromeCancelListener implements DialogInterface.OnClickListener {
    final DYWebBrowserActivity.MyWebChromeClient client;
    final JsResult result;

    WebChromeCancelListener(DYWebBrowserActivity.MyWebChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        result.cancel();
    }
}
