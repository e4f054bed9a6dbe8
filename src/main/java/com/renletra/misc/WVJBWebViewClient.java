package com.renletra.misc;

import android.os.Build;
import android.util.SparseArray;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The WebViewJavascriptBridge client (com.zallarix.lib.showlargeimage.WVJBWebViewClient, which
 * injects the page's bridge and keeps the handlers) as this library runs it: the page's queue is
 * fetched with JavascriptValueCallback and read by processMessageQueue, requests are answered
 * through CallbackForwarder and sendData, scripts run through ScriptRunnable, and before KitKat a
 * script's result comes back through ScriptResultRunnable and window.WVJBInterface.
 */
public class WVJBWebViewClient extends com.zallarix.lib.showlargeimage.WVJBWebViewClient {

    public interface JavascriptCallback {
        void onReceiveValue(String value);
    }

    /**
     * The base class's view, for this package's runnables.
     */
    final WebView webView;
    /**
     * Id of the newest script whose result comes back through window.WVJBInterface.
     */
    int callbackId = 0;
    private int answerId = 0;
    private final WVJBHandler defaultHandler;
    private final Map<String, WVJBHandler> handlers = new HashMap<String, WVJBHandler>();
    private final Map<String, WVJBResponseCallback> answers = new HashMap<String, WVJBResponseCallback>();
    private final SparseArray<JavascriptCallback> scriptCallbacks = new SparseArray<JavascriptCallback>();
    /**
     * Scripts for the page until it has loaded; null afterwards.
     */
    private ArrayList<String> pending = new ArrayList<String>();

    public WVJBWebViewClient(WebView webView, WVJBHandler handler) {
        super(webView, handler);
        this.webView = webView;
        this.defaultHandler = handler;
        webView.addJavascriptInterface(new ScriptResults(), "WVJBInterface");
    }

    @Override
    public void registerHandler(String handlerName, WVJBHandler handler) {
        if (handlerName != null && handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * Calls the page's handler; its answer goes to callback.
     */
    @Override
    public void callHandler(String handlerName, Object data, WVJBResponseCallback callback) {
        Message message = new Message();
        message.handlerName = handlerName;
        message.data = data;
        if (callback != null) {
            message.callbackName = "java_cb_" + (++answerId);
            answers.put(message.callbackName, callback);
        }
        sendData(message);
    }

    /**
     * Sends a request (handlerName set) or the answer to the page's request callbackName.
     */
    public void sendData(Message message) {
        JSONObject json = new JSONObject();
        try {
            if (message.handlerName != null) {
                json.put("handlerName", message.handlerName);
                json.putOpt("data", message.data);
                json.putOpt("callbackId", message.callbackName);
            } else {
                json.put("responseId", message.callbackName);
                json.putOpt("responseData", message.response);
            }
        } catch (JSONException e) {
            Logger.logErrorWithDetail("sendData", e.toString());
        }
        String script = "WebViewJavascriptBridge._handleMessageFromJava(" + JSONObject.quote(json.toString()) + ");";
        if (pending != null) {
            pending.add(script);
        } else {
            webView.post(new ScriptRunnable(this, script));
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pending != null) {
            for (String script : pending) {
                webView.post(new ScriptRunnable(this, script));
            }
            pending = null;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("wvjbscheme://") && url.contains("__WVJB_QUEUE_MESSAGE__")) {
            executeScript("WebViewJavascriptBridge._fetchQueue();", new JavascriptValueCallback(this));
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    void executeScript(String script, final JavascriptCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    callback.onReceiveValue(value);
                }
            });
        } else {
            scriptCallbacks.put(++callbackId, callback);
            webView.post(new ScriptResultRunnable(this, script));
        }
    }

    /**
     * Reads the page's message queue (a JSON array, or a script's string result holding one):
     * answers go to callHandler's callbacks, requests to their handler.
     */
    void processMessageQueue(String queue) {
        try {
            Object value = new JSONTokener(queue).nextValue();
            JSONArray messages = value instanceof String ? new JSONArray((String) value) : (JSONArray) value;
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                if (message.has("responseId")) {
                    WVJBResponseCallback answer = answers.remove(message.getString("responseId"));
                    if (answer != null) {
                        answer.callback(message.opt("responseData"));
                    }
                    continue;
                }
                WVJBHandler handler = message.has("handlerName") ? handlers.get(message.getString("handlerName")) : defaultHandler;
                String pageCallback = message.optString("callbackId", null);
                if (handler != null) {
                    handler.request(message.opt("data"), pageCallback == null ? null : new CallbackForwarder(this, pageCallback));
                }
            }
        } catch (JSONException | ClassCastException e) {
            Logger.logErrorWithDetail("bad message queue", queue);
        }
    }

    class ScriptResults {
        @JavascriptInterface
        public void onResultForScript(int id, String result) {
            JavascriptCallback callback = scriptCallbacks.get(id);
            scriptCallbacks.remove(id);
            if (callback != null) {
                callback.onReceiveValue(result);
            }
        }
    }
}
