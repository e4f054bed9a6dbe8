/*
 * Holds a licensing result, made of an allowed flag plus parallel URL, name and size arrays, and
 * hands it to nativeRequestUrlsFromGPCallback when run. The arrays are kept by reference.
 */
package org.evtevel.lib;

final class UrlsCallbackTask implements Runnable {
    final boolean allowed;
    final String[] urls;
    final String[] urlNames;
    final long[] urlValues;

    UrlsCallbackTask(boolean allowed, String[] urls, String[] urlNames, long[] urlValues) {
        this.allowed = allowed;
        this.urls = urls;
        this.urlNames = urlNames;
        this.urlValues = urlValues;
    }

    @Override
    public void run() {
        Cocos2dxHelper.nativeRequestUrlsFromGPCallback(allowed, urls, urlNames, urlValues);
    }
}
