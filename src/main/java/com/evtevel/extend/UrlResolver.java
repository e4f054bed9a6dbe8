package com.evtevel.extend;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP requests on a worker thread. params is a query string: appended to the url for GET, sent
 * as the body otherwise. The timeout is in seconds and applies to connect and read.
 */
public class UrlResolver {

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void request(String url, String params, String method, int timeoutSec, HttpCallback callback) {
        new UrlRequestThread(url, params, method, timeoutSec, callback).start();
    }

    public static void request(String url, String params, String method, int timeoutSec, RequestCallback callback) {
        new UrlRequestThread(url, params, method, timeoutSec, callback).start();
    }

    /** Synchronous request; returns the response body, throws on a status other than 2xx. */
    static String fetch(String url, String params, String method, int timeoutMillis) throws IOException {
        boolean get = "GET".equalsIgnoreCase(method);
        if (get && params != null && params.length() > 0) {
            url = url + (url.indexOf('?') < 0 ? "?" : "&") + params;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            conn.setRequestMethod(method.toUpperCase());
            if (!get && params != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            return FileContentReader.readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }
}
