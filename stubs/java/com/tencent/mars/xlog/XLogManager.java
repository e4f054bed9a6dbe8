/*
 * Stand-in for Tencent Mars xlog's set-up (the native libmarsxlog behind a small wrapper):
 * initXLog(consoleLog, logDir, namePrefix, publicKey) opens the log file
 * <logDir>/<namePrefix>_<yyyyMMdd>.xlog, where Log writes plain lines (no compression, and no
 * encryption: the key is unused). Lines logged before it are dropped, as xlog drops them.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XLogManager {

	private static Writer writer;
	private static boolean console;

	public static synchronized void initXLog(boolean consoleLog, String logDir, String namePrefix, String publicKey) {
		console = consoleLog;
		try {
			if (writer != null) {
				writer.close();
			}
			File dir = new File(logDir);
			dir.mkdirs();
			String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
			writer = new FileWriter(new File(dir, namePrefix + "_" + day + ".xlog"), true);
		} catch (IOException e) {
			writer = null;
		}
	}

	static synchronized void write(char level, String tag, String msg) {
		if (console) {
			android.util.Log.println(level == 'E' ? android.util.Log.ERROR : android.util.Log.INFO, tag, msg);
		}
		if (writer == null) {
			return;
		}
		try {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
			writer.write("[" + level + "][" + time + "][" + android.os.Process.myPid() + "][" + tag + "] " + msg + "\n");
		} catch (IOException e) {
			// A full or lost disk: the line is lost, as in xlog.
		}
	}

	static synchronized void flush() {
		try {
			if (writer != null) {
				writer.flush();
			}
		} catch (IOException e) {
			// As above.
		}
	}
}
