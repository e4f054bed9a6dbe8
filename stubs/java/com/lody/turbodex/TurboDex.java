/*
 * Stand-in for TurboDex (com.lody.turbodex), a native tool that speeds up dex loading on ART and
 * checks the hot-update config. On this JVM there is no dex loading to speed up; the config
 * check finds the config file and reads it whole (the CRC format lives in the native tool).
 */
package com.lody.turbodex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TurboDex {
	private static boolean enabled = false;

	public static boolean enableTurboDex() {
		enabled = true;
		return enabled;
	}

	public static boolean nativeVerifyConfig(String dir, String configName) {
		File file = new File(dir, configName);
		if (!file.isFile() || file.length() == 0) {
			return false;
		}
		try {
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			long read = 0;
			int n;
			while ((n = in.read(buf)) > 0) {
				read += n;
			}
			in.close();
			return read == file.length();
		} catch (IOException e) {
			return false;
		}
	}
}
