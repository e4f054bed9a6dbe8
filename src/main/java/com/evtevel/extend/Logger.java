package com.evtevel.extend;

import android.util.Log;

/** Debug log of this package. */
final class Logger {

    static void log(String msg) {
        Log.d("DYExtend", msg);
    }
}
