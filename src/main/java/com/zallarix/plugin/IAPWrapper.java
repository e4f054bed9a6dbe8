/*
 * Moves IAP results onto the GL thread by wrapping each one in a task for
 * PluginWrapper.runOnGLThread; the native declarations are the engine-side entry points for those
 * results.
 */
package com.zallarix.plugin;

public class IAPWrapper {
	public static void dispatchPayResult(InterfaceIAP plugin, int ret,
			String msg) {
		PluginWrapper.runOnGLThread(new PayResultNotifier(plugin, ret, msg));
	}

	static native void nativeOnPayResult(String className, int ret,
			String msg);

	public static void dispatchGetOrderIdResult(InterfaceIAP plugin,
			boolean ret, String orderId) {
		PluginWrapper.runOnGLThread(new IapCallbackTask(plugin, ret, orderId));
	}

	static native void nativeOnGetOrderIdResult(String className,
			boolean ret, String orderId);
}
