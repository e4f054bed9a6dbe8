/*
 * Java calls to the page wait in startupMessageQueue until onPageFinished injects BRIDGE_JS, and
 * after that they go straight to _handleMessageFromJava. Page messages arrive when
 * shouldOverrideUrlLoading sees the queue signal: flushMessageQueue pulls the queue, and
 * processQueueMessage routes each message to a waiting response callback or to a handler. Java
 * callbacks stay in responseCallbacks under their callbackId until the page answers.
 */
package com.zallarix.lib.showlargeimage;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Java side of the WebViewJavascriptBridge protocol. The page side is injected when a page has
 * loaded; it queues its messages and signals them by loading wvjbscheme://__WVJB_QUEUE_MESSAGE__,
 * and Java fetches them with WebViewJavascriptBridge._fetchQueue(). A message is a JSON object
 * with handlerName, data and callbackId, or responseId and responseData for an answer.
 * Requests without a handlerName go to the handler given to the constructor (on the page, to the
 * handler given to WebViewJavascriptBridge.init).
 */
public class WVJBWebViewClient extends WebViewClient {
    /**
     * shouldOverrideUrlLoading matches URLs by this prefix, and BRIDGE_JS builds its signal URL
     * from this and kQueueHasMessage, so both sides change together.
     */
    static final String kCustomProtocolScheme = "wvjbscheme";
    static final String kQueueHasMessage = "__WVJB_QUEUE_MESSAGE__";

    /**
     * Returns at once when window.WebViewJavascriptBridge already exists, so injecting it again
     * keeps the page's queue and handlers. Changing the hidden iframe's src is what produces the
     * URL load that shouldOverrideUrlLoading intercepts. After setup it runs any functions waiting
     * in WVJBCallbacks and fires WebViewJavascriptBridgeReady.
     */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var q=[],hs={},cbs={},uid=1,d=null,fr=document.createElement('iframe');"
            + "fr.style.display='none';document.documentElement.appendChild(fr);"
            + "function send(m,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();cbs[id]=cb;m.callbackId=id;}"
            + "q.push(m);fr.src='" + kCustomProtocolScheme + "://" + kQueueHasMessage + "';}"
            + "var b=window.WebViewJavascriptBridge={"
            + "init:function(h){d=h;},"
            + "send:function(v,cb){send({data:v},cb);},"
            + "registerHandler:function(n,h){hs[n]=h;},"
            + "callHandler:function(n,v,cb){send({handlerName:n,data:v},cb);},"
            + "_fetchQueue:function(){var s=JSON.stringify(q);q=[];return s;},"
            + "_handleMessageFromJava:function(j){var m=JSON.parse(j);"
            + "if(m.responseId){var cb=cbs[m.responseId];delete cbs[m.responseId];if(cb)cb(m.responseData);return;}"
            + "var h=m.handlerName?hs[m.handlerName]:d;if(!h)return;"
            + "h(m.data,function(v){if(m.callbackId)send({responseId:m.callbackId,responseData:v});});}};"
            + "var w=window.WVJBCallbacks;delete window.WVJBCallbacks;if(w)for(var i=0;i<w.length;i++)w[i](b);"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');e.bridge=b;"
            + "document.dispatchEvent(e);})();";

    /**
     * Receives answer data: either the page's reply to a Java callHandler, or a Java handler's
     * reply that goes back to the page.
     */
    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    /**
     * request gets the message's data (null when absent) and a callback that sends the answer back
     * to the page.
     */
    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    /**
     * The client does not install itself on the view; onPageFinished and shouldOverrideUrlLoading
     * run only after the view is given this client.
     */
    protected WebView webView;
    WVJBHandler messageHandler;
    /**
     * Handlers by name, for page messages that carry handlerName. A name with no entry means the
     * message is dropped.
     */
    final Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
    /**
     * Java callbacks waiting for the page's answer, keyed by callbackId and removed when the
     * answer arrives.
     */
    final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<String, WVJBResponseCallback>();
    /** Messages for the page until its bridge is injected; null afterwards. */
    ArrayList<JSONObject> startupMessageQueue = new ArrayList<JSONObject>();
    /**
     * Pre-incremented in callHandler, so the first id is java_cb_1.
     */
    long uniqueId = 0;

    public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
        this.webView = webView;
        this.messageHandler = messageHandler;
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        // A null name or handler is ignored. A repeated name replaces the earlier handler.
        if (handlerName != null && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler; its answer goes to callback. Must run on the UI thread. */
    public void callHandler(String handlerName, Object data, WVJBResponseCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            if (data != null) message.put("data", data);
            if (callback != null) {
                // For example, the third callback registered gets java_cb_3, and the page echoes
                // it back as responseId.
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Until the first onPageFinished the bridge script is not on the page, so messages wait
        // here.
        if (startupMessageQueue != null) {
            startupMessageQueue.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    void dispatchMessage(JSONObject message) {
        // JSONObject.quote turns the message text into a JS string literal, which
        // _handleMessageFromJava parses with JSON.parse.
        executeJavascript("WebViewJavascriptBridge._handleMessageFromJava(" + JSONObject.quote(message.toString()) + ");", null);
    }

    void executeJavascript(String script, ValueCallback<String> callback) {
        // evaluateJavascript exists from KitKat on and can return the script's value. The
        // javascript: URL path returns nothing, so the callback is used only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, callback);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    void flushMessageQueue() {
        // The page's queue comes back as the script's value through QueueFetchCallback.
        executeJavascript("WebViewJavascriptBridge._fetchQueue();", new QueueFetchCallback(this));
    }

    /** Handles the page's queued messages, a JSON array as text. */
    void processQueueMessage(String messageQueue) {
        try {
            // A JSON error in one message ends the loop, so later messages in the same batch are
            // not handled.
            JSONArray messages = new JSONArray(messageQueue);
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                // This is the page's answer to an earlier Java callHandler. The callback is
                // removed before it runs, so a repeated responseId finds nothing.
                if (message.has("responseId")) {
                    WVJBResponseCallback callback = responseCallbacks.remove(message.getString("responseId"));
                    if (callback != null) callback.callback(message.opt("responseData"));
                    continue;
                }
                // A message with handlerName picks a registered handler; a message without one
                // goes to the default handler from the constructor.
                WVJBHandler handler = message.has("handlerName")
                        ? messageHandlers.get(message.getString("handlerName")) : messageHandler;
                if (handler != null) {
                    // callbackId is null when the page expects no answer; JsAnswerCallback then
                    // sends nothing.
                    handler.request(message.opt("data"), new JsAnswerCallback(this, message.optString("callbackId", null)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs after every finished page; the script's own guard keeps it from redefining an
        // existing bridge.
        executeJavascript(BRIDGE_JS, null);
        // Only the first finished page flushes the startup queue. Setting it to null makes later
        // callHandler calls go straight to dispatchMessage.
        if (startupMessageQueue != null) {
            for (JSONObject message : startupMessageQueue) {
                dispatchMessage(message);
            }
            startupMessageQueue = null;
        }
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any URL with this prefix is consumed (true), so the WebView never navigates to it; only
        // the queue marker starts a fetch.
        if (url.startsWith(kCustomProtocolScheme)) {
            if (url.indexOf(kQueueHasMessage) > 0) {
                flushMessageQueue();
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /** Sends the answer to a page request back to the page's callback, if the page gave one. */
    static final class JsAnswerCallback implements WVJBResponseCallback {
        final WVJBWebViewClient client;
        final String callbackId;

        JsAnswerCallback(WVJBWebViewClient client, String callbackId) {
            this.client = client;
            this.callbackId = callbackId;
        }

        @Override
        public void callback(Object data) {
            // The page gave no callback, so there is nobody to answer.
            if (callbackId == null) return;
            JSONObject message = new JSONObject();
            try {
                message.put("responseId", callbackId);
                // With org.json, putting null data leaves responseData out, and the page callback
                // receives undefined.
                message.put("responseData", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            client.dispatchMessage(message);
        }
    }

    /** Reads the text that _fetchQueue() returned (a JSON string literal). */
    static final class QueueFetchCallback implements ValueCallback<String> {
        final WVJBWebViewClient client;

        QueueFetchCallback(WVJBWebViewClient client) {
            this.client = client;
        }

        @Override
        public void onReceiveValue(String value) {
            try {
                // evaluateJavascript returns the JS string JSON-encoded, so the array text arrives
                // wrapped in quotes and nextValue unwraps it. A JS null comes back as
                // JSONObject.NULL, not a String, so it is skipped like an empty queue.
                Object queue = value == null ? null : new JSONTokener(value).nextValue();
                if (queue instanceof String && ((String) queue).length() > 0) {
                    client.processQueueMessage((String) queue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
