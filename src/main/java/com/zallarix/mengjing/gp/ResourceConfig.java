/*
 * Two constant path lists: resource root folder names and relative resource file and folder paths.
 */
package com.zallarix.mengjing.gp;

public class ResourceConfig {
	public final static String[] resourceRoots = { "Resources", "Data" };
	public final static String resourcePaths[] = { "Data/data.fls", "music", "sound", "ini", "paklist.ini", "Res",
			"otherres", "wwise", "lbsmap" };
}
