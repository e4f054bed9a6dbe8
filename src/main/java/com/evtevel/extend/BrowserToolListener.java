package com.evtevel.extend;

import android.view.View;
import android.webkit.WebView;

/** Tool bar buttons of the web browsers: back, forward, reload. */
class BrowserToolListener implements View.OnClickListener {
    static final int BACK = 0;
    static final int FORWARD = 1;

    final WebView webView;
    final int action;

    BrowserToolListener(WebView webView, int action) {
        this.webView = webView;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == BACK) {
            if (webView.canGoBack()) webView.goBack();
        } else if (action == FORWARD) {
            if (webView.canGoForward()) webView.goForward();
        } else {
            webView.reload();
        }
    }
}
