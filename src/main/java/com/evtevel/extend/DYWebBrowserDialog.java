package com.evtevel.extend;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.evtevel.lib.Cocos2dxActivity;

/**
 * The in-game web browser: a dialog of width x height pixels over the game (the whole window when
 * either is 0).
 */
public class DYWebBrowserDialog extends Dialog {
    final Cocos2dxActivity activity;
    final String url;
    final int width;
    final int height;
    final boolean navBarOn;
    final boolean toolBarOn;
    final boolean hideCloseBtn;
    final boolean useCache;
    BrowserViews views = null;

    public DYWebBrowserDialog(Cocos2dxActivity activity, String url, int width, int height, boolean navBarOn,
                              boolean toolBarOn, int origFPS, boolean hideCloseBtn, boolean useCache) {
        super(activity);
        this.activity = activity;
        this.url = url;
        this.width = width;
        this.height = height;
        this.navBarOn = navBarOn;
        this.toolBarOn = toolBarOn;
        this.hideCloseBtn = hideCloseBtn;
        this.useCache = useCache;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        views = new BrowserViews(activity, navBarOn, toolBarOn, hideCloseBtn, useCache, new DialogCloseListener(this));
        views.webView.setWebChromeClient(new MyWebChromeClient());
        setContentView(views.root);
        if (width > 0 && height > 0) {
            getWindow().setLayout(width, height);
        }
        views.webView.loadUrl(url);
    }

    public void close() {
        dismiss();
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            views.title.setText(title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                    .setPositiveButton("OK", new DialogAlertListener(this, result)).show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                    .setPositiveButton("OK", new DialogConfirmListener(this, result))
                    .setNegativeButton("Cancel", new DialogCancelListener(this, result)).show();
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            return FileChooserHelper.open(activity, callback, params);
        }
    }
}
