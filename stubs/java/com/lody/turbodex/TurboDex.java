/*
 * Stand-in for TurboDex (com.lody.turbodex), a native tool that speeds up dex loading on ART and
 * checks the hot-update config. On this JVM there is no dex loading to speed up; the config
 * check finds a non-empty config file (the CRC format lives in the native tool).
 */
package com.lody.turbodex;

import java.io.File;

public class TurboDex {
	public static boolean enableTurboDex() {
		return true;
	}

	public static boolean nativeVerifyConfig(String dir, String configName) {
		File file = new File(dir, configName);
		return file.isFile() && file.length() > 0;
	}
}
