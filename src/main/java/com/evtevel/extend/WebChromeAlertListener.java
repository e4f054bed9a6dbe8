/*
 * Positive-button handler for a JavaScript dialog raised through DYWebBrowserActivity's chrome
 * client; clicking confirms the pending JsResult so the page's script resumes.
 */
package com.evtevel.extend;

import android.content.DialogInterface;
import android.webkit.JsResult;

class WebChromeAlertListener implements DialogInterface.OnClickListener {
    final DYWebBrowserActivity.MyWebChromeClient client;
    final JsResult result;

    WebChromeAlertListener(DYWebBrowserActivity.MyWebChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        result.confirm();
    }
}
