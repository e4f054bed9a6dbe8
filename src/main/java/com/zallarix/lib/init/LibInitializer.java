package com.zallarix.lib.init;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the library's shared services once per process: the image loader that the large-image
 * browser shows its pictures with.
 */
public class LibInitializer {
    private static LibInitializer instance = null;

    public static synchronized LibInitializer getInstance() {
        if (instance == null) {
            instance = new LibInitializer();
        }
        return instance;
    }

    public void init(Application application) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(application));
        }
    }
}
