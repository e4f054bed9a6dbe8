/*
 * For each payment plug-in class, the engine path calls PluginWrapper.createPlugin on the GL
 * thread, configures the plug-in with one shared table, and checks the type and the SDK and
 * plug-in versions it reports. An unknown class name must yield null, and an object that is not a
 * plug-in must yield type -1.
 */
package com.zallarix.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The engine creates each payment plug-in by class name, asks its type and configures it. */
@RunWith(RobolectricTestRunner.class)
public class IAPCreateTest extends IAPPluginTest {

	@Test
	public void engineCreatesEachPlugin() throws Exception {
		// Each row holds the class name, the expected SDK version and the expected plug-in
		// version; every one of these plug-ins must report type 3.
		String[][] plugins = { { "IAPAlipay", "2016.08.25", "2015.11.12" }, { "IAPWechat", "5.1.4", "5.1.4" },
				{ "IAPUnionPay", "3.3.5", "1.0.0" }, { "IAPShenZhouFu", "3.2", "3.2" }, { "IAPGooglePlay", "3.2", "3.2" } };
		for (final String[] plugin : plugins) {
			assertArrayEquals(new Object[] { 3, plugin[1], plugin[2] }, engine(new Callable<Object[]>() {
				public Object[] call() {
					Object created = PluginWrapper.createPlugin("com/zallarix/plugin/" + plugin[0]);
					InterfaceIAP iap = (InterfaceIAP) created;
					iap.setDebugMode(true);
					// Every plug-in gets the same table, so each must accept keys meant for the
					// others without failing.
					iap.configDeveloperInfo(table("appId", "wx0123456789", "partnerId", "1900000109",
							"encodeKey", "k", "payMode", "00"));
					return new Object[] { PluginWrapper.getPluginType(created), iap.getSDKVersion(), iap.getPluginVersion() };
				}
			}));
		}
		assertNull(PluginWrapper.createPlugin("com/zallarix/plugin/IAPNone"));
		assertEquals(-1, PluginWrapper.getPluginType("not a plug-in"));
	}
}
