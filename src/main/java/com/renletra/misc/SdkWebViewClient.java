/*
 * A WVJBWebViewClient whose page requests go to RequestHandler. It holds the static callback table
 * and id counter that RequestHandler fills and ResponseRunnable drains. postResult answers a
 * stored callback on the UI thread, and registerHandler queues a message and registers a handler
 * on the session's client.
 */
package com.renletra.misc;

import android.app.Activity;
import android.util.SparseArray;
import android.webkit.WebView;

import com.renletra.core.UserSession;

import org.json.JSONObject;

/**
 * 自己的WebViewClient
 */
public class SdkWebViewClient extends WVJBWebViewClient {

    public static final String TAG = SdkWebViewClient.class.getSimpleName();

    /**
     * Next id to hand out, shared across all instances because it is static.
     */
    public static int callbackId = 0;
    /**
     * Stays null until the first instance is built; each construction replaces it with an empty
     * table, dropping any callbacks still pending.
     */
    static SparseArray<WVJBResponseCallback> callbacks = null;

    /**
     * @param webView Webview对象
     */
    public SdkWebViewClient(WebView webView) {

        super(webView, new RequestHandler());
        initCallbacks();

    }

    private void initCallbacks() {
        callbacks = new SparseArray<>();
    }

    /**
     * post一个Runable到UI线程来执行回调列表中的回调函数
     *
     * @param activity 用于post Runable到UI线程
     * @param index    callbacks列表的引用
     * @param data     回调函数的参数,一个json对象
     */
    public static void postResult(Activity activity, final int index, final JSONObject data) {
        // post一个Runable到UI线程来执行回调函数
        activity.runOnUiThread(new ResponseRunnable(index, data));
    }

    /**
     * 注册一个供JS调用的java方法
     *
     * @param method         互相约定的方法名称
     * @param parameter      方法参数
     * @param requestHandler 回调函数
     */
    public static void registerHandler(String method, Object parameter, WVJBHandler requestHandler) {

        // A field is left at its default when method or parameter is null; registering requires
        // UserSession to already hold a web view client.
        Message message = new Message();
        if (parameter != null) {
            message.data = parameter;
        }
        if (method != null) {
            message.handlerName = method;
        }

        UserSession.getInstance().getMessages().add(message);

        // register js send msg handlers
        UserSession.getInstance().getWebViewClient().registerHandler(method, requestHandler);

    }

}
