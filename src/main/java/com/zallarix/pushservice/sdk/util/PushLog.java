/*
 * Writes SDK log lines to two sinks, each behind its own public static switch. One sink is xlog,
 * which writes files; the other is Android logcat. Tagged overloads use the caller's tag, and
 * untagged ones use ZallarixPush. initLogger points xlog at a directory chosen by StorageUtil.
 */
package com.zallarix.pushservice.sdk.util;

import android.content.Context;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.XLogManager;

import java.io.File;

public class PushLog {
    private static final String TAG = PushLog.class.getSimpleName();
    /**
     * Public and mutable, so any code can change either sink at run time. By default only xlog
     * receives lines.
     */
    public static boolean xlogEnabled = true;
    public static boolean logcatEnabled = false;

    public static void debug(String tag, String msg) {
        if (xlogEnabled) Log.d(tag, msg);
        if (logcatEnabled) android.util.Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (xlogEnabled) Log.i(tag, msg);
        if (logcatEnabled) android.util.Log.i(tag, msg);
    }


    public static void error(String tag, String msg) {
        if (xlogEnabled) Log.e(tag, msg);
        if (logcatEnabled) android.util.Log.e(tag, msg);
    }

    /**
     * The overloads without a tag always log under "ZallarixPush".
     */
    public static void debug(String msg) {
        if (xlogEnabled) Log.d("ZallarixPush", msg);
        if (logcatEnabled) android.util.Log.d("ZallarixPush", msg);
    }

    public static void info(String msg) {
        if (xlogEnabled) Log.i("ZallarixPush", msg);
        if (logcatEnabled) android.util.Log.i("ZallarixPush", msg);
    }


    public static void error(String msg) {
        if (xlogEnabled) Log.e("ZallarixPush", msg);
        if (logcatEnabled) android.util.Log.e("ZallarixPush", msg);
    }

    public static void warn(String msg) {
        if (xlogEnabled) Log.w("ZallarixPush", msg);
        if (logcatEnabled) android.util.Log.w("ZallarixPush", msg);
    }

    /**
     * Files go under the storage path plus /push/logs/, for example <root>/zallarix/push/logs/, and
     * their names are prefixed "pushLog_" plus the package name.
     */
    public static void initLogger(Context context) {
        // The directory is taken from StorageUtil.getStoragePath at call time, so it depends on
        // whether storage permission is granted then.
        String packageName = context.getPackageName();
        XLogManager.initXLog(
            false,
            StorageUtil.getStoragePath(context) + File.separator + "push" + File.separator +
                "logs" + File.separator, "pushLog_" + packageName, null
        );
    }
}
