package com.evtevel.extend;

import android.content.Intent;
import android.view.KeyEvent;

import java.util.ArrayList;

/**
 * Hands the game activity's results and key-down events to the registered listeners.
 */
public class ActivityEventDispatcher {

    public interface Listener {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        /** True when the key is consumed. */
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    static final ArrayList<Listener> listeners = new ArrayList<Listener>();

    public static void register(Listener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Stops at the first listener that consumes the key. */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            if (listener.onKeyDown(keyCode, event)) return true;
        }
        return false;
    }
}
