/*
 * Flag store backed by a private SharedPreferences file that records, by name, whether something
 * has been requested. The lazily built singleton uses double-checked locking on a volatile field,
 * and the first getInstance call fixes its context and file name. setRequested uses commit, which
 * writes synchronously before returning.
 */
package com.zallarix.pushservice.sdk.permission;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionStore {
    private static volatile PermissionStore instance = null;

    public static PermissionStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionStore.class) {
                if (instance == null) {
                    instance = new PermissionStore(context);
                }
            }
        }
        return instance;
    }

    SharedPreferences preferences;

    private PermissionStore(Context context) {
        this(context, "game_sdk_permission");
    }

    public PermissionStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean isRequested(String name) {
        // Unknown names read as false.
        return preferences.getBoolean(name, false);
    }

    public void setRequested(String name, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

}
