package com.evtevel.extend;

import android.content.Context;

/**
 * Application-level set-up at start. Nothing in this program reads application state from here,
 * so init keeps nothing.
 */
public class AppInit {
    private static AppInit instance = null;

    public static synchronized AppInit getInstance() {
        if (instance == null) {
            instance = new AppInit();
        }
        return instance;
    }

    public void init(Context context) {
    }
}
