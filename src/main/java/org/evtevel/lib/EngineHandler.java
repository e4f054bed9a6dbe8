/*
 * Carries out UI requests posted as Messages on this handler's thread. Each message's what code
 * picks a dialog, a URL launch, a web browser, a settings page or an embedded web view action,
 * with its parameters taken from message.obj, arg1 or the data Bundle. Two fields persist across
 * messages: the last browser dialog, which is dismissed before a new one opens, and one embedded
 * WebView. The WebView is created by the first open message, moved by later open or update
 * messages and torn down by the close message. Dialog buttons report choices back through listener
 * classes that call Cocos2dxHelper native callbacks.
 */
package org.evtevel.lib;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevel.extend.BitmapDecoder;
import com.evtevel.extend.DYWebBrowserActivity;
import com.evtevel.extend.DYWebBrowserDialog;
import com.evtevel.extend.FriendsWebViewClient;

import java.lang.ref.WeakReference;

public class EngineHandler extends Handler {

    /**
     * Held weakly so that queued messages do not keep the activity reachable. get() returns null
     * once it is collected, and the browser and web view cases test for that, and for a finishing
     * activity, before use.
     */
    WeakReference<Cocos2dxActivity> activityRef;
    /**
     * Most recent dialog from case 5. It is dismissed before the next one is built, so this
     * handler keeps only one open at a time.
     */
    private DYWebBrowserDialog webDialog = null;
    /**
     * View shared by cases 9, 10 and 11, where null means none is attached to the overlay layout.
     * Case 9 creates and adds it, case 10 removes, destroys and clears it, and case 11 acts only
     * when it is non-null.
     */
    private WebView webView = null;

    public EngineHandler(Cocos2dxActivity cocos2dActivity) {
        this.activityRef = new WeakReference<>(cocos2dActivity);
    }

    /**
     * Dispatches on message.what, and codes outside 1 to 11 are ignored. Each case expects its own
     * payload: MessageParams in obj for 1 and 2, DialogParams for 3, a String URL for 4,
     * AlertParams for 7, arg1 for 8, and the data Bundle for 5, 6, 9 and 11.
     */
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1://HANDLER_SHOW_DIALOG
                showMessageDialog(message);
                break;
            case 2://dialog that finishes the activity
                showFatalMessageDialog(message);
                break;
            case 3://custom dialog
                showCustomDialog(message);
                break;
            case 4://HANDLER_OPEN_URL
                try {
                    // A non-String obj, a collected activity or a URI no installed app can view
                    // throws inside this try, and the catch only logs the message to the engine.
                    String url = (String) message.obj;
                    Intent intent1 = new Intent();
                    intent1.setAction(Intent.ACTION_VIEW);
                    intent1.setData(Uri.parse(url));
                    activityRef.get().startActivity(intent1);
                } catch (Exception e2) {
                    Cocos2dxHelper.nativeLogToEngine("Exception->OpenUrl:" + e2.getMessage());
                }
                break;
            case 5: // HANDLER_OPEN_WEB_BROWSER
            {
                // The old dialog is dismissed first, even when the activity check below then
                // returns without opening a new one.
                if (webDialog != null) {
                    webDialog.dismiss();
                }
                if (activityRef.get() == null || activityRef.get().isFinishing()) {
                    Cocos2dxHelper.LogToEngine("Error! Cocos2dxHandler-->HANDLER_OPEN_WEB_BROWSER:mActivity is null!");
                    return;
                }

                Bundle bundle = message.getData();
                // Width and height arrive as floats and are truncated to whole pixels. A missing
                // key gives 0.
                int w = (int)bundle.getFloat("width");
                int h = (int)bundle.getFloat("height");
                boolean navBarOn = bundle.getBoolean("navBarOn");
                boolean toolBarOn = bundle.getBoolean("toolBarOn");
                int origFPS = bundle.getInt("origFPS");
                boolean hideCloseBtn = bundle.getBoolean("hideCloseBtn");
                boolean useCache = bundle.getBoolean("useCache");

                webDialog = new DYWebBrowserDialog(activityRef.get(),
                                            bundle.getString("url"),
                                            w, h,
                                            navBarOn, toolBarOn,
                                            origFPS, hideCloseBtn, useCache);
                webDialog.show();
                break;
            }
            case 6: // HANDLER_OPEN_PORTRAIT_WEB_BROWSER
            {
                if (activityRef.get() == null || activityRef.get().isFinishing())
                {
                    Cocos2dxHelper.LogToEngine("Error! Cocos2dxHandler-->HANDLER_OPEN_PORTRAIT_WEB_BROWSER:mActivity is null!");
                    return;
                }
                Bundle bundle = message.getData();
                // The whole Bundle is forwarded as extras, so the browser activity reads the same
                // keys the sender put in.
                Intent intent =  new Intent(activityRef.get(), DYWebBrowserActivity.class);
                intent.putExtras(bundle);
                activityRef.get().startActivity(intent);
                break;
            }
            case 7://HANDLER_SHOW_ALERTVIEW
            {
                // obj must be AlertParams. showAlertDialog logs an error and shows nothing for an
                // empty button array.
                AlertParams params = (AlertParams) message.obj;
                showAlertDialog(params.title, params.message, params.buttons, params.cancelable);
            }
            break;
            case 8://HANDLER_JUMP_SETTING_PAGE
            {
                // arg1 selects the page: 0 to 8 open a standard settings screen, 9 opens a per-app
                // permission page, and any other value does nothing.
                int pageType = message.arg1;
                Intent intent = null;

                switch (pageType) {
                    case 0://Android settings page
                        intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        activityRef.get().startActivity(intent);
                        break;
                    case 1://Flying mode
                        intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                        activityRef.get().startActivity(intent);
                        break;
                    case 2://Network settings
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        activityRef.get().startActivity(intent);
                        break;
                    case 3://WLAN
                        intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        activityRef.get().startActivity(intent);
                        break;
                    case 4://APN
                        intent = new Intent(Settings.ACTION_APN_SETTINGS);
                        activityRef.get().startActivity(intent);
                        break;
                    case 5://Language text input
                        intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                        activityRef.get().startActivity(intent);
                        break;
                    case 6://Sound setting
                        intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
                        activityRef.get().startActivity(intent);
                        break;
                    case 7://Application installation setting
                        intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        activityRef.get().startActivity(intent);
                        break;
                    case 8://Location settings
                        intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activityRef.get().startActivity(intent);
                        break;
                    case 9://permissions management
                        // The brand is compared in lower case, so any capitalisation matches.
                        String brand = android.os.Build.BRAND;//生产厂家
                        // For these brands two vendor permission editors are tried in turn. A
                        // break inside a try leaves the switch when the launch succeeds, while an
                        // exception moves on to the next attempt and finally to the generic
                        // details page.
                        if (TextUtils.equals(brand.toLowerCase(), "redmi") || TextUtils.equals(brand.toLowerCase(), "xiaomi")){
                            try {
                                Intent t = new Intent("miui.intent.action.APP_PERM_EDITOR");
                                t.setClassName("com.miui.securitycenter", "com.miui.permcenter.permission.PermissionsEditorActivity");
                                t.putExtra("extra_pkgname", activityRef.get().getPackageName());
                                activityRef.get().startActivityForResult(t, Cocos2dxActivity.REQUEST_CODE_PERMISSIONMANAGE);
                                break;
                            } catch (Exception ex) {
                                // try the next page
                            }

                            try {
                                Intent t = new Intent("miui.intent.action.APP_PERM_EDITOR");
                                t.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                                t.putExtra("extra_pkgname", activityRef.get().getPackageName());
                                activityRef.get().startActivityForResult(t, Cocos2dxActivity.REQUEST_CODE_PERMISSIONMANAGE);
                                break;
                            } catch (Exception ex) {
                                // fall back to the application details page
                            }
                        }

                        if (TextUtils.equals(brand.toLowerCase(), "meizu")){
                            try {
                                Intent t = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                                t.addCategory(Intent.CATEGORY_DEFAULT);
                                t.putExtra("packageName", activityRef.get().getPackageName());
                                activityRef.get().startActivityForResult(t, Cocos2dxActivity.REQUEST_CODE_PERMISSIONMANAGE);
                                break;
                            }catch (Exception ex) {
                                // fall back to the application details page
                            }
                        }

                        // Same pattern for this brand group: one vendor screen is tried, and on an
                        // exception control falls through to the generic page.
                        if (TextUtils.equals(brand.toLowerCase(), "huawei") || TextUtils.equals(brand.toLowerCase(), "honor")){
                            try
                            {
                                Intent tt=new Intent();
                                tt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                tt.putExtra("packageName", activityRef.get().getPackageName());
                                ComponentName comp = new ComponentName("com.huawei.systemmanager",
                                        "com.huawei.permissionmanager.ui.MainActivity");
                                tt.setComponent(comp);
                                activityRef.get().startActivityForResult(tt, Cocos2dxActivity.REQUEST_CODE_PERMISSIONMANAGE);
                                break;
                            }catch (Exception ex)
                            {
                                // fall back to the application details page
                            }
                        }

                        // Generic fallback, reached for other brands or when the vendor attempts
                        // throw. It opens this app's details page from a package: URI and uses the
                        // same request code, so the activity gets a result callback on return.
                        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activityRef.get().getPackageName(), null);
                        intent.setData(uri);
                        activityRef.get().startActivityForResult(intent, Cocos2dxActivity.REQUEST_CODE_PERMISSIONMANAGE);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 9://HANDLER_OPEN_WEB_VIEW
            {
                if (activityRef.get() == null || activityRef.get().isFinishing()) {
                    Cocos2dxHelper.LogToEngine("Error! Cocos2dxHandler-->HANDLER_OPEN_WEB_VIEW:mActivity is null!");
                    return;
                }

                // Created once and reused. Later open messages only lay it out again, reapply the
                // settings and load the new URL.
                if (webView == null) {
                    webView = new WebView(activityRef.get());
                    RelativeLayout mLayout = activityRef.get().getOverlayLayout();
                    ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    webView.setLayoutParams(lParams);
                    mLayout.addView(webView);
                }

                Window window = activityRef.get().getWindow();
                // Display size in pixels. It is the default width and height when the Bundle lacks
                // them and the bound used for clamping.
                int viewWidth = window.getWindowManager().getDefaultDisplay().getWidth();
                int viewHeight = window.getWindowManager().getDefaultDisplay().getHeight();

                Bundle bundle = message.getData();
                ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(webView.getLayoutParams());

                //Read parameters
                int w = (int)bundle.getFloat("width", viewWidth);
                int h = (int)bundle.getFloat("height", viewHeight);
                int x = (int)bundle.getFloat("posX");
                // posY is measured from the bottom edge and is turned into a top margin below.
                int y = (int)bundle.getFloat("posY");

                // An x at or past the right edge resets to 0, then width and height are cut to
                // fit. Example on a 1080x1920 display with posX 100, posY 200, width 2000 and
                // height 600: w becomes 980, h stays 600, and the top margin is 1920-600-200 =
                // 1120.
                if (x >= viewWidth) x = 0;
                if (w > (viewWidth - x)) w = viewWidth - x;
                if (h > (viewHeight - y)) h = viewHeight - y;
                int t = viewHeight - h - y;

                margins.leftMargin = x;
                margins.topMargin = t;
                margins.width = w;
                margins.height = h;
                // The margins are wrapped in RelativeLayout params so the overlay RelativeLayout
                // applies the position and size.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margins);
                webView.setLayoutParams(layoutParams);
                webView.requestLayout();

                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setAllowFileAccess(true);

                webSettings.setDomStorageEnabled(true);
                // useCache chooses the cache mode here. When it is false, history, form data and
                // cache are also cleared further down.
                if (bundle.getBoolean("useCache"))
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                else
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

                webSettings.setUseWideViewPort(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setSavePassword(false);
                webSettings.setSaveFormData(false);

                // These settings are applied by method name through BitmapDecoder.invokeMethod,
                // with parameter types and arguments passed as matching arrays.
                BitmapDecoder.invokeMethod(webView, "removeJavascriptInterface", new Class[]{String.class}, new Object[]{"searchBoxJavaBridge_"});
                BitmapDecoder.invokeMethod(webSettings, "setPluginsEnabled", new Class[]{boolean.class}, new Object[]{true});
                BitmapDecoder.invokeMethod(webSettings, "setPluginState", new Class[]{WebSettings.PluginState.class}, new Object[]{WebSettings.PluginState.ON});
                BitmapDecoder.invokeMethod(webSettings, "setPluginsEnabled", new Class[]{boolean.class}, new Object[]{true});
                BitmapDecoder.invokeMethod(webSettings, "setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class}, new Object[]{false});
                BitmapDecoder.invokeMethod(webSettings, "setAllowFileAccessFromFileURLs", new Class[]{boolean.class}, new Object[]{false});

                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                if (!bundle.getBoolean("useCache")) {
                    webView.clearHistory();
                    webView.clearFormData();
                    webView.clearCache(true);
                }

                // The listeners and the client are set again on every open message, replacing
                // those from an earlier open.
                webView.setDownloadListener(new WebDownloadListener(this));
                webView.setWebChromeClient(new WebDialogChromeClient(this));
                webView.setWebViewClient(new FriendsWebViewClient(webView));

                //定义完成后在这里实现导航的处理
                webView.loadUrl(bundle.getString("url"));
                // bgColor is ARGB and defaults to opaque white when absent.
                webView.setBackgroundColor(bundle.getInt("bgColor", 0xFFFFFFFF));
                webView.requestFocus();
                break;
            }
            case 10://HANDLER_CLOSE_WEB_VIEW
                if (activityRef.get() == null || activityRef.get().isFinishing()) {
                    Cocos2dxHelper.LogToEngine("Error! Cocos2dxHandler-->HANDLER_CLOSE_WEB_VIEW:mActivity is null!");
                    return;
                }

                // The view is removed from the layout before destroy, and the field is nulled, so
                // the next open message builds a fresh view.
                if (webView != null) {
                    RelativeLayout mLayout = activityRef.get().getOverlayLayout();
                    mLayout.removeView(webView);
                    webView.destroy();

                    webView = null;
                    mLayout.requestLayout();

                    // Focus is handed back to the GL surface view, which case 9 had moved to the
                    // web view.
                    if (Cocos2dxActivity.getGLSurfaceView() != null)
                        Cocos2dxActivity.getGLSurfaceView().requestFocus();
                }
                break;
            case 11://update the web view layout
                if (activityRef.get() == null || activityRef.get().isFinishing()) {
                    Cocos2dxHelper.LogToEngine("Error! Cocos2dxHandler-->HANDLER_CLOSE_WEB_VIEW:mActivity is null!");
                    return;
                }

                // Only moves an existing view, and the message is ignored when none exists. The
                // clamping and the bottom-origin math are the same as in case 9.
                if (webView != null) {
                    Window window = activityRef.get().getWindow();
                    int viewWidth = window.getWindowManager().getDefaultDisplay().getWidth();
                    int viewHeight = window.getWindowManager().getDefaultDisplay().getHeight();

                    Bundle bundle = message.getData();
                    ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(webView.getLayoutParams());

                    //Read parameters
                    int w = (int)bundle.getFloat("width", viewWidth);
                    int h = (int)bundle.getFloat("height", viewHeight);
                    int x = (int)bundle.getFloat("posX");
                    int y = (int)bundle.getFloat("posY");

                    if (x >= viewWidth) x = 0;
                    if (w > (viewWidth - x)) w = viewWidth - x;
                    if (h > (viewHeight - y)) h = viewHeight - y;
                    int t = viewHeight - h - y;

                    margins.leftMargin = x;
                    margins.topMargin = t;
                    margins.width = w;
                    margins.height = h;

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margins);
                    webView.setLayoutParams(layoutParams);
                    webView.requestLayout();
                    webView.requestFocus();
                }
                break;
        }
    }

    /**
     * Shows a title and message with one Ok button whose listener does nothing more. Touches
     * outside do not close it, but back still can, because it stays cancelable.
     */
    private void showMessageDialog(Message message) {
        Cocos2dxActivity mActivity = activityRef.get();
        MessageParams params = (MessageParams) message.obj;
        AlertDialog dialog = new AlertDialog.Builder(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton("Ok", new OkClickListener(this)).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Like showMessageDialog, but Ok finishes the activity, and setCancelable(false) blocks back
     * and outside touches, so Ok is the only way out.
     */
    private void showFatalMessageDialog(Message message) {
        Cocos2dxActivity mActivity = activityRef.get();
        MessageParams params = (MessageParams) message.obj;
        AlertDialog dialog = new AlertDialog.Builder(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton("Ok", new FinishActivityClickListener(this)).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Builds a CustomDialog from DialogParams and passes its four option ints through unchanged.
     */
    private void showCustomDialog(Message message) {
        DialogParams params = (DialogParams) message.obj;
        CustomDialog diaLog = new CustomDialog(activityRef.get(), params.title, params.message, params.firstOption,
                params.secondOption, params.thirdOption, params.fourthOption);
        diaLog.show();
    }

    /**
     * Builds the alert in one of two shapes. One or two buttons become positive and negative
     * buttons that report 0 or 1. Three or more become a list whose tapped index is reported and
     * whose back key is swallowed.
     */
    private void showAlertDialog(String title, String message, String[] buttons, boolean cancelable) {
        if (0 == buttons.length) {
            Cocos2dxHelper.nativeLogToEngine("Engine Error-->showAlertDialog: buttons size is zero!!");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(), R.style.Theme_AppCompat_Light_Dialog_Alert);
        if (buttons.length < 3) {
            if (buttons.length >= 1) {
                builder.setTitle(title)
                        .setMessage(message);

                builder.setPositiveButton(buttons[0], new PositiveButtonListener(this));
            }

            if (buttons.length >= 2)
                builder.setNegativeButton(buttons[1], new NegativeButtonListener(this));
        } else {
            // three or more buttons are shown as a list of items
            LinearLayout ll = new LinearLayout(activityRef.get());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            // The message is shown by a 22dip TextView with 3dip side margins, set as the dialog's
            // custom view above the item list.
            final TextView tv = new TextView(activityRef.get());
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            tvParams.leftMargin = BitmapDecoder.dipToPx(activityRef.get(), 3);
            tvParams.rightMargin = BitmapDecoder.dipToPx(activityRef.get(), 3);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);

            ll.addView(tv, tvParams);

            builder.setTitle(title)
                    .setView(ll)
                    .setOnKeyListener(new BackKeyListener(this))
                    .setItems(buttons, new ItemClickListener(this));

            tv.setText(message);
        }

        // Applies to both shapes. In the list shape the back key is consumed by BackKeyListener
        // whatever this flag says.
        builder.setCancelable(cancelable);
        builder.show();
    }

    /**
     * Payload for cases 1 and 2, read from message.obj.
     */
    public static class MessageParams {
        public String message;
        public String title;

        public MessageParams(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    /**
     * Payload for case 3. The four option ints are handed to CustomDialog as they are.
     */
    public static class DialogParams {
        public String title;
        public String message;
        public int firstOption;
        public int secondOption;
        public int thirdOption;
        public int fourthOption;
    }

    /**
     * Payload for case 7. The length of buttons decides the dialog shape in showAlertDialog, and
     * an empty array shows nothing.
     */
    public static class AlertParams {
        public String message;
        public String title;
        public String[] buttons;
        public boolean cancelable;

        public AlertParams(String title, String message, String[] buttons, boolean cancelable) {
            this.message = message;
            this.title = title;
            this.buttons = buttons;
            this.cancelable = cancelable;
        }
    }
}
