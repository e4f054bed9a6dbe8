package com.evtevel.extend;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

/**
 * Dalvik's pre-verification: a class whose references all lie in its own dex is marked
 * pre-verified and then refuses classes from a patch dex. Loading the hack dex first keeps app
 * classes referencing it unmarked; stale optimized patch files are dropped so they are verified
 * again.
 */
final class ClassLoaderHack {
    static final String HACK_DEX = "hack.dex";

    /** Puts assets/hack.dex ahead of the app's dex files in its class loader. */
    static void initHack(Context context) {
        File dir = new File(context.getFilesDir(), "hotfix");
        dir.mkdirs();
        try {
            String path = DYHotFix.copyAsset(context, HACK_DEX, dir);
            DYHotFix.applyPatch(context, Collections.singletonList(path));
        } catch (IOException e) {
            Log.e(DYHotFix.TAG, "Error-->hack dex:" + e.getMessage());
        }
    }

    /** Deletes the optimized dex files in dexOptDir. */
    static void clearPreverifiedState(File dexOptDir) {
        File[] files = dexOptDir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile()) file.delete();
        }
    }
}
