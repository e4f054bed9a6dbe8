package com.zallarix.lib.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by cache key, kept up to an eighth of the heap; the least recently used go first.
 */
public class BitmapCache {
    private static BitmapCache instance = null;

    final LruCache<String, Bitmap> cache;

    BitmapCache() {
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
