/*
 * Builds a fresh AssetManager on the resource file, then walks the weak references that
 * ResourcesManager keeps to live Resources objects and swaps that manager into each through
 * setAssets, refreshing each one. The new manager must be complete, with its path added and string
 * blocks loaded, before any swap.
 */
package com.evtevel.extend;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.ArrayMap;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * Points every live Resources object of the process at a new AssetManager that reads the
 * hot-update resource pack (it runs at application start, before any activity, so the caller
 * passes no activities). Uses framework internals of API 24 and below, the only versions DYHotFix
 * runs on.
 */
public class MonkeyPatcher {

    public static void monkeyPatchExistingResources(Context context, String externalResourceFile, Collection<Activity> activities) {
        // With no resource file, nothing is changed.
        if (externalResourceFile == null) return;
        try {
            AssetManager newAssetManager = AssetManager.class.getConstructor().newInstance();
            Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.setAccessible(true);
            // addAssetPath returns 0 when the path could not be added, so a zero cookie stops
            // before any Resources is touched.
            if (((Integer) addAssetPath.invoke(newAssetManager, externalResourceFile)) == 0) {
                throw new IllegalStateException("Could not create new AssetManager");
            }
            // Loads the string blocks now, so the manager is ready when the swapped Resources
            // first read from it.
            Method ensureStringBlocks = AssetManager.class.getDeclaredMethod("ensureStringBlocks");
            ensureStringBlocks.setAccessible(true);
            ensureStringBlocks.invoke(newAssetManager);

            Class<?> managerClass = Class.forName("android.app.ResourcesManager");
            Object manager = managerClass.getDeclaredMethod("getInstance").invoke(null);
            Collection<WeakReference<Resources>> references;
            // The list of live Resources sits in mActiveResources, an ArrayMap, on some versions
            // and in mResourceReferences, a collection, on others; the missing field decides which
            // is read.
            try {
                Field active = managerClass.getDeclaredField("mActiveResources");
                active.setAccessible(true);
                references = ((ArrayMap<?, WeakReference<Resources>>) active.get(manager)).values();
            } catch (NoSuchFieldException e) {
                Field refs = managerClass.getDeclaredField("mResourceReferences");
                refs.setAccessible(true);
                references = (Collection<WeakReference<Resources>>) refs.get(manager);
            }
            for (WeakReference<Resources> ref : references) {
                Resources resources = ref.get();
                // References already cleared by the garbage collector are skipped.
                if (resources != null) {
                    setAssets(resources, newAssetManager);
                    // Re-applies the current configuration and display metrics so each Resources
                    // refreshes against the swapped assets.
                    resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
                }
            }
        } catch (Throwable e) {
            // Every failure, reflective or not, reaches the caller as one unchecked
            // IllegalStateException carrying the cause.
            throw new IllegalStateException(e);
        }
    }

    /** Resources holds its AssetManager itself before API 24 and in its ResourcesImpl from 24. */
    static void setAssets(Resources resources, AssetManager assets) throws Exception {
        try {
            Field field = Resources.class.getDeclaredField("mAssets");
            field.setAccessible(true);
            field.set(resources, assets);
        } catch (NoSuchFieldException e) {
            Field implField = Resources.class.getDeclaredField("mResourcesImpl");
            implField.setAccessible(true);
            Object impl = implField.get(resources);
            // The field is looked up on the impl's runtime class, where mAssets is declared.
            Field field = impl.getClass().getDeclaredField("mAssets");
            field.setAccessible(true);
            field.set(impl, assets);
        }
    }
}
