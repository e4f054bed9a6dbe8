package com.zallarix.plugin;

/**
 * Both dispatchers post to PluginWrapper.runOnGLThread instead of calling the native methods on
 * the caller's thread.
 */
public class IAPWrapper {
	public static void dispatchPayResult(InterfaceIAP plugin, int ret,
			String msg) {
		PluginWrapper.runOnGLThread(new PayResultNotifier(plugin, ret, msg));
	}

	static native void nativeOnPayResult(String paramString1, int paramInt,
			String paramString2);

	public static void dispatchGetOrderIdResult(InterfaceIAP plugin,
			boolean ret, String orderId) {
		PluginWrapper.runOnGLThread(new IapCallbackTask(plugin, ret, orderId));
	}

	static native void nativeOnGetOrderIdResult(String paramString1,
			boolean paramBoolean, String paramString2);
}
