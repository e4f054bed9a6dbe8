/*
 * Stand-in for Legend's HookManager (com.lody.legend), a native tool that swaps ART method
 * entries. A JVM cannot swap them, so a hook changes nothing here.
 */
package com.lody.legend;

import java.lang.reflect.Method;

public class HookManager {
	private static final HookManager DEFAULT = new HookManager();

	public static HookManager getDefault() {
		return DEFAULT;
	}

	public void hookMethod(Method origin, Method replacement) {
	}
}
