/*
 * Activity base that holds a map of soft-referenced bitmaps by key, a Handler bound to the
 * constructing thread's looper for subclasses, and clearCache to empty the map.
 */
package com.renletra.misc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Stack;

public class BitmapCacheActivity extends Activity {

    /**
     * 圖片緩存
     */
    private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

    public Handler handler = new Handler();
    public final String TAG = getClass().getSimpleName();

    private boolean destroyed = false;
    private int refCount = 0;
    private Stack<String> history = new Stack<String>();
    private HashMap<String,Thread> threads = new HashMap<String, Thread>();

    public interface Marker2{
    }

    public void clearCache() {
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
    }
}
