/*
 * The calls the engine makes on an analytics plug-in; PluginWrapper.getPluginType reports any
 * implementation as type 2.
 */
package com.zallarix.plugin;

import java.util.Hashtable;

/**
 * An analytics plug-in, as the engine drives it.
 */
public interface InterfaceAnalytics {
	public void configDeveloperInfo(Hashtable<String, String> devInfo);

	public void startSession();

	public void stopSession();

	public void logEvent(String eventId, Hashtable<String, String> paramMap);

	public void setDebugMode(boolean debug);

	public String getSDKVersion();

	public String getPluginVersion();
}
