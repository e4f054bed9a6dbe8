package com.zallarix.plugin;

import java.util.Hashtable;

/**
 * A share/login plug-in, as the engine drives it; results go back through ShareWrapper.
 */
public interface InterfaceShare {
	public void configDeveloperInfo(Hashtable<String, String> cpInfo);

	public void login(Hashtable<String, String> cpInfo);

	public void logout();

	public void share(Hashtable<String, String> shareInfo);

	public void doMiscFunc(Hashtable<String, String> miscInfo);

	public void setDebugMode(boolean debug);

	public String getSDKVersion();

	public String getPluginVersion();
}
