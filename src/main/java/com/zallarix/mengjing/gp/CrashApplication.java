/*
 * Sets up the application process before any activity starts. In attachBaseContext it enables
 * TurboDex, installs MultiDex and, on SDK 24 or lower, runs DYHotFix. In onCreate it can patch
 * resources from an external path, then hands the resource-copy settings to GameActivity and the
 * hot-update values to Cocos2dxHelper. The patch fields change only through setHotUpdateArg, so
 * the resource patch in onCreate runs only if that method was called with a non-null path before
 * onCreate.
 */
package com.zallarix.mengjing.gp;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.evtevel.extend.ApplicationInitHelper;
import com.evtevel.extend.DYHotFix;
import com.evtevel.extend.MonkeyPatcher;
import com.lody.turbodex.TurboDex;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

public class CrashApplication extends MultiDexApplication {

    public final String[] copyList = ResourceConfig.resourcePaths;
    /**
     * Passed on as GameActivity.copySize, which copyAssetsToDir stores as the total asset size
     * before a full copy.
     */
    public final long copySize = 0;
    public final String[] APP_RES_UPDATE_PATH = ResourceConfig.resourceRoots;
    public final String miniFile = "Res/ResMini.pak";
    public final String officialFile = "Res/Res.pak";
    private int patchVersionCode = -1;
    private String patchVersionName = null;
    private String externalResourcePath = null;
    /**
     * Stays null until setOldResIdMap runs, and is handed to Cocos2dxHelper only on the patched
     * path in onCreate.
     */
    private Hashtable<String, Integer> sOldResIdMap = null;

    public CrashApplication() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (externalResourcePath != null) {
            Cocos2dxHelper.setOldResIdMap(sOldResIdMap);
            Cocos2dxHelper.setOldAssetManager(this.getAssets());
            MonkeyPatcher.monkeyPatchExistingResources(CrashApplication.this,
                externalResourcePath, null);
        }
        ApplicationInitHelper.init(this);
        GameActivity.setCopyArgs(copyList, copySize, APP_RES_UPDATE_PATH, miniFile, officialFile);
        Cocos2dxHelper.setHotUpdateArg(patchVersionName, patchVersionCode, externalResourcePath);
    }

    @Override
    public void attachBaseContext(Context base) {
        TurboDex.enableTurboDex();
        super.attachBaseContext(base);
        // MultiDex.install works on the base context, so it must come after
        // super.attachBaseContext.
        MultiDex.install(this);
        if (Build.VERSION.SDK_INT <= 24) {
            DYHotFix.init(CrashApplication.this);
        }
    }

    public void setHotUpdateArg(String patchVersionName, int patchCode, String patchPath) {
        patchVersionCode = patchCode;
        this.patchVersionName = patchVersionName;
        externalResourcePath = patchPath;
    }

    public void setOldResIdMap() {
        sOldResIdMap = new Hashtable<>();
        sOldResIdMap.put("icon", R.mipmap.icon);
        sOldResIdMap.put("icon_small", R.drawable.icon_small);
    }

}
