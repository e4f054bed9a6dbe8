package com.zallarix.plugin;

import java.util.Hashtable;

/**
 * A payment plug-in, as the engine drives it; results go back through IAPWrapper.
 */
public interface InterfaceIAP {
	public void configDeveloperInfo(Hashtable<String, String> cpInfo);

	public void payForProduct(Hashtable<String, String> productInfo);

	public void getOrderId(String url);

	public void setDebugMode(boolean debug);

	public String getSDKVersion();

	public String getPluginVersion();
}
