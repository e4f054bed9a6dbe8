package com.evtevel.extend;

/**
 * Answer of {@link UrlResolver#request(String, String, String, int, HttpCallback)}, called on the
 * request's worker thread.
 */
public interface HttpCallback {
    void onResult(String result);

    void onError(Exception e);
}
