/*
 * Performs one HTTP request on its own thread and reports to the listener from that thread, not
 * from the caller's thread.
 */
package com.evtevel.extend;

final class AsyncRequestThread extends Thread {
    final String baseUrl;
    final String appKey;
    final String body;
    final int timeoutMillis;
    final RequestListener listener;

    AsyncRequestThread(String baseUrl, String appKey, String body, int timeoutMillis, RequestListener listener) {
        this.baseUrl = baseUrl;
        this.appKey = appKey;
        this.body = body;
        this.timeoutMillis = timeoutMillis;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Because onSuccess runs inside the try, an exception thrown by the listener itself is
        // also delivered to onFailure.
        try {
            String result = HttpRequester.request(baseUrl, appKey, body, timeoutMillis);
            listener.onSuccess(result);
        } catch (Exception e) {
            listener.onFailure(e);
        }
    }
}
