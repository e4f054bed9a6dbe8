package com.nostra13.universalimageloader.b;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Stand-in for an obfuscated class of a repackaged Universal Image Loader build. It hands on to
 * the Universal Image Loader 1.9.5 library: the uri the loader fetches for a picture's address.
 */
public class i {

    /** The uri the loader fetches: a plain path becomes a file:// uri, others stay as they are. */
    public static String a(String url, int flags) {
        if (ImageDownloader.Scheme.ofUri(url) == ImageDownloader.Scheme.UNKNOWN && url.startsWith("/")) {
            return ImageDownloader.Scheme.FILE.wrap(url);
        }
        return url;
    }
}
