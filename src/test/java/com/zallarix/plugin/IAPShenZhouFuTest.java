/*
 * Tests the ShenZhouFu card plug-in against the local server from IAPPluginTest. payForProduct
 * sends actionInfo to requestUrl, plus dataInfo encrypted by nativeStrDesEncrypt under encodeKey
 * as the data parameter. It then turns the server's comma-separated reply into a pay result.
 * serverBody sets each reply, and serverQuery captures the raw query the server received.
 */
package com.zallarix.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.evtevel.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** ShenZhouFu prepaid cards: the encrypted card data to the payment server and its answer. */
@RunWith(RobolectricTestRunner.class)
public class IAPShenZhouFuTest extends IAPPluginTest {
	static final String CLS = "com/zallarix/plugin/IAPShenZhouFu";

	IAPShenZhouFu card;
	String url;

	@Before
	public void configure() throws Exception {
		card = create(CLS, "encodeKey", "k3y!");
		url = startServer();
	}

	Object[] pay() throws Exception {
		return answer("nativeOnPayResult", new Runnable() {
			public void run() {
				card.payForProduct(table("requestUrl", url, "actionInfo", "action=pay&uid=7",
						"dataInfo", "card=1234&pwd=5678&amount=50"));
			}
		});
	}

	@Test
	public void payWithTheCardServer() throws Exception {
		// A reply of "0,200" is the success case here.
		serverBody = "0,200";
		assertArrayEquals(new Object[] { CLS, 0, "pay success!" }, pay());
		// The expected query is actionInfo, then &data= with the URL-encoded cipher text, which
		// the test computes with the same key.
		assertEquals("action=pay&uid=7&data="
				+ URLEncoder.encode(Cocos2dxHelper.nativeStrDesEncrypt("card=1234&pwd=5678&amount=50", "k3y!"), "UTF-8"),
				serverQuery);
	}

	@Test
	public void serverAnswersAndNetworkError() throws Exception {
		// A leading 0 with any other code reports that code. A reply of -1 gives a pay error. Once
		// the server is stopped, the request fails as Network error.
		serverBody = "0,105";
		assertArrayEquals(new Object[] { CLS, 1, "Shenzhoufu error code:105" }, pay());
		serverBody = "-1";
		assertArrayEquals(new Object[] { CLS, 1, "pay error code:-1" }, pay());
		server.stop(0);
		assertArrayEquals(new Object[] { CLS, 1, "Network error" }, pay());
	}
}
