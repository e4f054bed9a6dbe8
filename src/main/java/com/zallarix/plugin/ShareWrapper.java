/*
 * Each dispatcher wraps its arguments in a notifier and queues it with runOnGLThread, so plug-ins
 * may report from any thread. The native methods take a class name, the result code and the
 * message.
 */
package com.zallarix.plugin;

import java.util.Hashtable;

/**
 * The dispatchers post to PluginWrapper.runOnGLThread, where the native callbacks belong.
 */
public class ShareWrapper {
	public static void onShareResult(InterfaceShare plugin, int ret, String msg) {
		PluginWrapper.runOnGLThread(new ShareResultNotifier(plugin, ret, msg));
	}

	public static void onLoginResult(InterfaceShare plugin, int ret, Hashtable<String, String> msg) {
		PluginWrapper.runOnGLThread(new LoginResultNotifier(plugin, ret, msg));
	}

	public static void onMiscResult(InterfaceShare plugin, int ret, Hashtable<String, String> msg) {
		PluginWrapper.runOnGLThread(new MiscResultNotifier(plugin, ret, msg));
	}

	static native void nativeOnShareResult(String className, int ret, String msg);

	/**
	 * The message table reaches native code as a raw Hashtable.
	 */
	static native void nativeOnLoginResult(String className, int ret, Hashtable msg);

	static native void nativeOnMiscResult(String className, int ret, Hashtable msg);
}
