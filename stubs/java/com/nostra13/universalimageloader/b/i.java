package com.nostra13.universalimageloader.b;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * Stand-in for an obfuscated class of a repackaged Universal Image Loader build (image cache
 * keys). It hands on to the Universal Image Loader 1.9.5 library: the loading uri and the
 * memory-cache key that library builds for a picture shown at w x h.
 */
public class i {

    /** The uri the loader fetches: a plain path becomes a file:// uri, others stay as they are. */
    public static String a(String url, int flags) {
        if (ImageDownloader.Scheme.ofUri(url) == ImageDownloader.Scheme.UNKNOWN && url.startsWith("/")) {
            return ImageDownloader.Scheme.FILE.wrap(url);
        }
        return url;
    }

    /** The loader's memory-cache key of uri at w x h. */
    public static String a(String uri, boolean rotated, int w, int h) {
        return MemoryCacheUtils.generateKey(uri, new ImageSize(w, h, rotated ? 90 : 0));
    }
}
