/*
 * Writes to the Android log at error, debug and info levels under one tag, with a plain and a
 * detail form for each level.
 */
package com.renletra.misc;

import android.util.Log;

public class Logger {

    /**
     * Shared tag for all output from this class.
     */
    private static final String TAG = "dy_web_support";

    /**
     * Every method does nothing when DebugConfig.enabled is false.
     */
    public static void logError(String errorMsg) {
        // The flag is read on every call, so a change to DebugConfig.enabled applies from the next
        // message on.
        if (DebugConfig.enabled) {
            Log.e(TAG, errorMsg);
        }
    }

    /**
     * The message and detail are joined with " : ".
     */
    public static void logErrorWithDetail(String errorMsg, String detail) {
        if (DebugConfig.enabled) {
            Log.e(TAG, errorMsg + " : " + detail);
        }
    }

    public static void logDebug(String debugMsg) {
        if (DebugConfig.enabled) {
            Log.d(TAG, debugMsg);
        }
    }

    /**
     * For example ("load", "ok") logs "load : ok" at debug level.
     */
    public static void logDebugWithDetail(String debugMsg, String detail) {
        if (DebugConfig.enabled) {
            Log.d(TAG, debugMsg + " : " + detail);
        }
    }

    public static void logInfo(String infoMsg) {
        if (DebugConfig.enabled) {
            Log.i(TAG, infoMsg);
        }
    }

    /**
     * Same joining as the other detail forms, at info level.
     */
    public static void logInfoWithDetail(String infoMsg, String detail) {
        if (DebugConfig.enabled) {
            Log.i(TAG, infoMsg + " : " + detail);
        }

    }

}
