/*
 * Does its work on its own thread, turns the timeout from seconds into milliseconds, and calls one
 * method of the callback, with the body on success or the exception on failure.
 */
package com.evtevel.extend;

/**
 * Runs one {@link UrlResolver#fetch} and hands the answer to an {@link HttpCallback} or a
 * {@link RequestCallback}.
 */
final class UrlRequestThread extends Thread {
    final String url;
    final String params;
    final String method;
    final int timeoutSec;
    /**
     * Any object that is not an HttpCallback is cast to RequestCallback.
     */
    final Object callback;

    UrlRequestThread(String url, String params, String method, int timeoutSec, Object callback) {
        this.url = url;
        this.params = params;
        this.method = method;
        this.timeoutSec = timeoutSec;
        this.callback = callback;
    }

    @Override
    public void run() {
        String result;
        try {
            // A timeoutSec of 30 becomes 30000 ms, which fetch uses for both connect and read.
            result = UrlResolver.fetch(url, params, method, timeoutSec * 1000);
        } catch (Exception e) {
            if (callback instanceof HttpCallback) {
                ((HttpCallback) callback).onError(e);
            } else {
                ((RequestCallback) callback).onError(e);
            }
            // Returning here keeps a failed request from reaching the success branch below.
            return;
        }
        if (callback instanceof HttpCallback) {
            ((HttpCallback) callback).onResult(result);
        } else {
            ((RequestCallback) callback).onSuccess(result);
        }
    }
}
