/*
 * Stand-in for Tencent Mars xlog's Log (the native libmarsxlog): d/i/w/e write a line to the file
 * that XLogManager.initXLog opened; appenderFlush writes out what is buffered.
 */
package com.tencent.mars.xlog;

public class Log {

	public static void d(String tag, String msg) {
		XLogManager.write('D', tag, msg);
	}

	public static void i(String tag, String msg) {
		XLogManager.write('I', tag, msg);
	}

	public static void w(String tag, String msg) {
		XLogManager.write('W', tag, msg);
	}

	public static void e(String tag, String msg) {
		XLogManager.write('E', tag, msg);
	}

	public static void appenderFlush(boolean isSync) {
		XLogManager.flush();
	}
}
