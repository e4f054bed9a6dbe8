/*
 * Writes error-level messages to the Android log, tagged with this class's name, only while
 * PushConfig logging is enabled.
 */
package com.zallarix.pushservice.sdk.global;

import android.util.Log;

public class ErrorLog {

    private static String tag = ErrorLog.class.getName();

    public static void logError(String msg) {
        if (PushConfig.loggingEnabled) {
            Log.e(tag, msg);
        }
    }
}
