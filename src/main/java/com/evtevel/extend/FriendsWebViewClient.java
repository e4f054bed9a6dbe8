package com.evtevel.extend;

import android.webkit.WebView;

import com.zallarix.lib.showlargeimage.WVJBWebViewClient;

import org.evtevel.lib.Cocos2dxHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridge client of the in-game web view. Page requests go to ImageViewJsHandler; the ones it
 * forwards to the engine wait in sCallbacks under the id given to nativeJsSendDataToPython until
 * the engine answers with answerJs. Only the most recent client is reachable from the engine.
 */
public class FriendsWebViewClient extends WVJBWebViewClient {
    static FriendsWebViewClient sClient = null;
    static Map<Integer, WVJBResponseCallback> sCallbacks = null;
    static int sCallbackId = 0;

    public FriendsWebViewClient(WebView webView) {
        super(webView, new ImageViewJsHandler());
        sClient = this;
        sCallbacks = new HashMap<Integer, WVJBResponseCallback>();
    }

    /** Engine → page: calls the page's handler func with the JSON object jsonData. */
    public static void callJs(String func, String jsonData) {
        Cocos2dxHelper.getActivity().runOnUiThread(new JsCallTask(func, jsonData));
    }

    /** Engine → page: answers the request forwarded under callbackId; data is JSON text. */
    public static void answerJs(int callbackId, String data) {
        Cocos2dxHelper.getActivity().runOnUiThread(new JsAnswerTask(callbackId, data));
    }
}
