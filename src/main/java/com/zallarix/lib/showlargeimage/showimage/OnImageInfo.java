package com.zallarix.lib.showlargeimage.showimage;

import java.io.Serializable;

/** One picture of the large-image browser. */
public interface OnImageInfo extends Serializable {
    /** The full-size picture. */
    String getUrl();

    /** The memory-cache key of an already loaded picture, or null. */
    String getCacheUrl();
}
