package com.evtevel.extend;

import android.content.Context;

/** Application-level state set up once at start: the application context. */
public class AppInit {
    private static AppInit instance = null;

    Context appContext = null;

    public static synchronized AppInit getInstance() {
        if (instance == null) {
            instance = new AppInit();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context;
    }
}
