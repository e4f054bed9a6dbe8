package com.evtevel.extend;

import java.net.URLEncoder;

/**
 * Synchronous POST of body to baseUrl on behalf of an app, its key in the query parameter
 * appKey; returns the response body.
 */
final class HttpRequester {

    static String request(String baseUrl, String appKey, String body, int timeoutMillis) throws Exception {
        String url = baseUrl + (baseUrl.indexOf('?') < 0 ? "?" : "&") + "appKey=" + URLEncoder.encode(appKey, "UTF-8");
        return UrlResolver.fetch(url, body, "POST", timeoutMillis);
    }
}
