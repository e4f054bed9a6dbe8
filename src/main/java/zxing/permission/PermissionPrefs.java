/*
 * Persists, per permission group name, whether that group was requested, in a private
 * SharedPreferences file reached through a lazily created singleton.
 */
package zxing.permission;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionPrefs {

    private static PermissionPrefs instance;

    /**
     * Double-checked creation; the first caller's Context opens the file and later contexts are
     * ignored.
     */
    public static PermissionPrefs getInstance(Context ctx) {
        if (instance == null) {
            synchronized (PermissionPrefs.class) {
                if (instance == null) {
                    instance = new PermissionPrefs(ctx);
                }
            }
        }

        return instance;
    }

    private PermissionPrefs(Context ctx) {
        this(ctx, "game_sdk_permission");
    }

    SharedPreferences prefs;

    public PermissionPrefs(Context ctx, String name) {
        prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }


    public boolean hasRequested(String group) {
        // Groups never stored read as false, meaning never requested.
        return prefs.getBoolean(group, false);
    }

    public void setRequested(String group, boolean requested) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(group, requested);
        // commit writes synchronously, so the flag is stored before the caller continues.
        editor.commit();
    }


}
