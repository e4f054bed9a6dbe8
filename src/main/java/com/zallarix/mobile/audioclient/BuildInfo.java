/*
 * Static strings holding a revision label and a build timestamp.
 */
package com.zallarix.mobile.audioclient;

public class BuildInfo {
	public static String revision = "Last Changed Rev: 38157";
	public static String buildDate = "2018/02/23 11:45:48.82";
}
