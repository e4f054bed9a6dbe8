package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.evtevel.lib.Cocos2dxGLSurfaceView;

/**
 * Thread helpers for the plug-ins and the engine's entry points that create them.
 * runOnMainThread and runTask run on the UI thread; runOnGLThread, runCallback and post queue on
 * the GL view, where the native callbacks belong.
 */
public class PluginWrapper {
	private static final String TAG = "PluginWrapper";

	private static Context sContext = null;
	private static Handler sMainThreadHandler = null;
	private static Cocos2dxGLSurfaceView sGLSurfaceView = null;

	public static void init(Context context) {
		sContext = context;
		sMainThreadHandler = new Handler(Looper.getMainLooper());
	}

	public static void setSurfaceView(Cocos2dxGLSurfaceView view) {
		sGLSurfaceView = view;
	}

	/**
	 * Called by the engine: creates the plug-in named in slash form (a/b/C) with its (Context)
	 * constructor, given the activity init received; null when it cannot be made.
	 */
	public static Object createPlugin(String className) {
		try {
			Class<?> c = Class.forName(className.replace('/', '.'));
			return c.getConstructor(Context.class).newInstance(sContext);
		} catch (Exception e) {
			Log.e(TAG, "Can't create plugin " + className, e);
			return null;
		}
	}

	/** Called by the engine: 2 analytics, 3 IAP, 4 share, -1 none of these. */
	public static int getPluginType(Object plugin) {
		if (plugin instanceof InterfaceAnalytics) {
			return 2;
		}
		if (plugin instanceof InterfaceIAP) {
			return 3;
		}
		if (plugin instanceof InterfaceShare) {
			return 4;
		}
		return -1;
	}

	public static void runOnMainThread(Runnable r) {
		((Activity) sContext).runOnUiThread(r);
	}

	public static void runTask(Runnable r) {
		sMainThreadHandler.post(r);
	}

	public static void runOnGLThread(Runnable r) {
		sGLSurfaceView.runOnGLThread(r);
	}

	public static void runCallback(Runnable r) {
		runOnGLThread(r);
	}

	public static void post(Runnable r) {
		runOnGLThread(r);
	}
}
