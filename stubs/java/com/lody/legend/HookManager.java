/*
 * Stand-in for Legend's HookManager (com.lody.legend), a native tool that swaps ART method
 * entries. A JVM cannot swap them; the stand-in keeps each hook, origin to replacement.
 */
package com.lody.legend;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class HookManager {
	private static final HookManager DEFAULT = new HookManager();
	private final Map<Method, Method> hooks = new HashMap<Method, Method>();

	public static HookManager getDefault() {
		return DEFAULT;
	}

	public void hookMethod(Method origin, Method replacement) {
		hooks.put(origin, replacement);
	}
}
