package com.evtevel.extend;

/**
 * Answer of {@link UrlResolver#request(String, String, String, int, RequestCallback)}, called on
 * the request's worker thread.
 */
public interface RequestCallback {
    void onSuccess(String response);

    void onError(Exception exception);
}
