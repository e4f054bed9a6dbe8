package com.renletra.core;

import com.renletra.misc.Message;
import com.renletra.misc.ResponseListener;
import com.renletra.misc.SdkWebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's session with the web pages: the listener page requests go to, the current bridge
 * client, the handlers registered on it, and the counter the tool grid shows.
 */
public class UserSession {

    /**
     * The number a tool cell with a counter shows, when above zero.
     */
    public static class Counter {
        private int count = 0;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    private static UserSession instance = null;
    private static ResponseListener responseListener = null;

    private final List<Message> messages = new ArrayList<Message>();
    private final Counter counter = new Counter();
    private SdkWebViewClient webViewClient = null;

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public static ResponseListener getResponseListener() {
        return responseListener;
    }

    /**
     * Page requests reach the host here; it answers with SdkWebViewClient.postResult.
     */
    public static void setResponseListener(ResponseListener listener) {
        responseListener = listener;
    }

    /**
     * The handlers registered with SdkWebViewClient.registerHandler.
     */
    public List<Message> getMessages() {
        return messages;
    }

    public SdkWebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void setWebViewClient(SdkWebViewClient client) {
        this.webViewClient = client;
    }

    public Counter getCounter() {
        return counter;
    }
}
