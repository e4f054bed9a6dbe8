package com.evtevel.extend;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of both web browsers: a top bar with the page title (navBarOn) and the close button
 * (unless hideCloseBtn), the web view, and a tool bar with back, forward and reload (toolBarOn).
 */
final class BrowserViews {
    final LinearLayout root;
    final WebView webView;
    final TextView title;
    final Button closeButton;

    BrowserViews(Context context, boolean navBarOn, boolean toolBarOn, boolean hideCloseBtn, boolean useCache,
                 View.OnClickListener closeListener) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(context);
        topBar.setBackgroundColor(Color.LTGRAY);
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setSingleLine(true);
        title.setVisibility(navBarOn ? View.VISIBLE : View.INVISIBLE);
        topBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        closeButton = new Button(context);
        closeButton.setText("Close");
        closeButton.setOnClickListener(closeListener);
        closeButton.setVisibility(hideCloseBtn ? View.GONE : View.VISIBLE);
        topBar.addView(closeButton);
        topBar.setVisibility(navBarOn || !hideCloseBtn ? View.VISIBLE : View.GONE);
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(useCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        if (toolBarOn) {
            LinearLayout toolBar = new LinearLayout(context);
            toolBar.setBackgroundColor(Color.LTGRAY);
            String[] names = {"Back", "Forward", "Reload"};
            for (int i = 0; i < names.length; i++) {
                Button button = new Button(context);
                button.setText(names[i]);
                button.setOnClickListener(new BrowserToolListener(webView, i));
                toolBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(toolBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
