/*
 * A plain picture record; only url and cacheUrl reach the browser, through the OnImageInfo
 * getters.
 */
package com.zallarix.lib.showlargeimage.showimage;

public class ImageInfo implements OnImageInfo {
    public String smallUrl;
    public String url;
    public int objId;
    public String cacheUrl;

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getCacheUrl() {
        return cacheUrl;
    }
}
