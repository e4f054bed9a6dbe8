package com.evtevel.extend;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The portrait web browser, a screen of its own. Reads the extras url, navBarOn, toolBarOn,
 * origFPS, hideCloseBtn and useCache.
 */
public class DYWebBrowserActivity extends Activity {
    BrowserViews views = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle extras = getIntent().getExtras();
        if (extras == null) extras = new Bundle();
        views = new BrowserViews(this, extras.getBoolean("navBarOn"), extras.getBoolean("toolBarOn"),
                extras.getBoolean("hideCloseBtn"), extras.getBoolean("useCache"), new BrowserCloseListener(this));
        views.webView.setWebChromeClient(new MyWebChromeClient());
        setContentView(views.root);
        views.webView.loadUrl(extras.getString("url"));
    }

    public void close() {
        finish();
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            views.title.setText(title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            new AlertDialog.Builder(DYWebBrowserActivity.this).setMessage(message).setCancelable(false)
                    .setPositiveButton("OK", new WebChromeAlertListener(this, result)).show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            new AlertDialog.Builder(DYWebBrowserActivity.this).setMessage(message).setCancelable(false)
                    .setPositiveButton("OK", new WebChromeConfirmListener(this, result))
                    .setNegativeButton("Cancel", new WebChromeCancelListener(this, result)).show();
            return true;
        }
    }
}
