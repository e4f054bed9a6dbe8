package com.zallarix.androiddns;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Resolves the host of a URL up front and returns the URL with the address in its place, so
 * that the connection itself makes no DNS query. The callers accept any host name in
 * certificates for this reason.
 */
public class ZallarixDNSClient {

    public ZallarixDNSClient(ZallarixDNSOptions options, Context context) {
    }

    public String resolveURLString(String url) throws IOException {
        try {
            URI uri = new URI(url);
            if (uri.getHost() == null) {
                return url;
            }
            String address = InetAddress.getByName(uri.getHost()).getHostAddress();
            return new URI(uri.getScheme(), uri.getRawUserInfo(), address, uri.getPort(),
                    uri.getRawPath(), uri.getRawQuery(), uri.getRawFragment()).toString();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
