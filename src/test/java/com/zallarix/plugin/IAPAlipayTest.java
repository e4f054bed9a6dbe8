/*
 * Tests the Alipay payment plug-in. configure creates it with a fresh 1024-bit RSA merchant key.
 * The pay and orderId helpers call the plug-in on the GL thread and return the arguments of the
 * engine's answer: the class name, a status and a message. In the asserts, status 0 is success, 1
 * is failure and 2 is cancel. Whether a payment comes back as paid follows the static a_2.paid
 * flag, which is reset after each test. sdkAnswer skips the SDK entirely and posts a result map
 * straight to IAPAlipay.handler.
 */
package com.zallarix.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Message;

import com.alipay.sdk.app.a_2;
import com.evtevel.extend.Base642;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

import stubs.engine.EngineRecord;

/** Alipay: order id from the game server and payment through the Alipay SDK. */
@RunWith(RobolectricTestRunner.class)
public class IAPAlipayTest extends IAPPluginTest {
	static final String CLS = "com/zallarix/plugin/IAPAlipay";
	/**
	 * tradeInfo reaches the plug-in Base64-encoded; before encoding it holds out_trade_no and
	 * total_fee as quoted pairs.
	 */
	static final String TRADE = Base642.encode("&out_trade_no=\"T1\"&total_fee=\"6.00\"".getBytes());

	KeyPair merchantKey;
	IAPAlipay alipay;

	@Before
	public void configure() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		merchantKey = generator.generateKeyPair();
		// AlipayRsaPrivate receives the private key's encoded form, PKCS#8 for an RSA key, as
		// Base64. AlipayPublic is left empty.
		alipay = create(CLS, "AlipayPartner", "2088000000000001", "AlipaySeller", "shop@example.com",
				"AlipayRsaPrivate", Base642.encode(merchantKey.getPrivate().getEncoded()), "AlipayPublic", "");
	}

	@After
	public void unpaid() {
		// The paid flag is static, so a test that sets it must not leave it set for the next one.
		a_2.paid = false;
	}

	Object[] pay(final String... info) throws Exception {
		return answer("nativeOnPayResult", new Runnable() {
			public void run() {
				alipay.payForProduct(table(info));
			}
		});
	}

	Object[] orderId(final String url) throws Exception {
		return answer("nativeOnGetOrderIdResult", new Runnable() {
			public void run() {
				alipay.getOrderId(url);
			}
		});
	}

	@Test
	public void orderIdFromTheGameServer() throws Exception {
		String url = startServer();
		// Code "0" hands back msg as the order id. Any other code is reported with that code. Once
		// the server is stopped, the request fails as a network error.
		serverBody = "{\"code\":\"0\",\"msg\":\"ORDER-1\"}";
		assertArrayEquals(new Object[] { CLS, true, "ORDER-1" }, orderId(url));
		serverBody = "{\"code\":\"3\",\"msg\":\"sold out\"}";
		assertArrayEquals(new Object[] { CLS, false, "get orderID error! errorCode:3" }, orderId(url));
		server.stop(0);
		assertArrayEquals(new Object[] { CLS, false, "GetOrderID:Network error" }, orderId(url));
	}

	@Test
	public void payUnpaidThenPaid() throws Exception {
		assertArrayEquals(new Object[] { CLS, 2, "Cancel" },
				pay("tradeInfo", TRADE, "productName", "Gems", "productDesc", "60 gems"));
		a_2.paid = true;
		assertArrayEquals(new Object[] { CLS, 0, "Pay Success!" },
				pay("tradeInfo", TRADE, "productName", "Gems", "productDesc", "60 gems"));
	}

	@Test
	public void orderIsSignedWithTheMerchantKey() throws Exception {
		String order = "partner=\"2088000000000001\"&subject=\"Gems\"";
		Signature verifier = Signature.getInstance("SHA1WithRSA");
		verifier.initVerify(merchantKey.getPublic());
		verifier.update(order.getBytes("UTF-8"));
		// RsaSigner.sign uses IAPAlipay.RSA_PRIVATE, which configure filled. Its Base64
		// SHA1withRSA signature must verify against the matching public key.
		assertTrue(verifier.verify(Base642.decode(RsaSigner.sign(order, IAPAlipay.RSA_PRIVATE))));
	}

	@Test
	public void badKeyReportsAFailure() throws Exception {
		// A private key that does not decode makes order signing fail, which is reported as status
		// 1 before any payment starts.
		create(CLS, "AlipayPartner", "p", "AlipaySeller", "s", "AlipayRsaPrivate", "not a key", "AlipayPublic", "");
		assertArrayEquals(new Object[] { CLS, 1, "DY_IAP:Sign Order ID error!" },
				pay("tradeInfo", TRADE, "productName", "Gems", "productDesc", "60 gems"));
	}

	@Test
	public void earlyFailures() throws Exception {
		// A missing productName is rejected with this message, which is the third element of the
		// answer.
		assertEquals("Error,productName is null or \" \"!",
				pay("tradeInfo", TRADE, "productDesc", "60 gems")[2]);
		// With no active network, payForProduct fails with status 1 and Network unreachable!.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertArrayEquals(new Object[] { CLS, 1, "Network unreachable!" },
				pay("tradeInfo", TRADE, "productName", "Gems", "productDesc", "60 gems"));
	}

	@Test
	public void otherAndEmptyResultStatusesAreFailures() throws Exception {
		// A status the plug-in does not treat as paid or cancelled, such as 4000, fails and names
		// that status. An empty status reports the result info instead.
		assertArrayEquals(new Object[] { CLS, 1, "Trade failed!, TradeStatus:4000" }, sdkAnswer("4000"));
		assertArrayEquals(new Object[] { CLS, 1, "Trade resultstatus null, resultInfo:info" }, sdkAnswer(""));
	}

	Object[] sdkAnswer(String resultStatus) throws Exception {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", resultStatus);
		result.put("result", "info");
		EngineRecord.clear();
		// The handler receives what = 1 with the result map. EngineRecord is cleared first so that
		// received sees only this answer.
		Message.obtain(IAPAlipay.handler, 1, result).sendToTarget();
		return received("nativeOnPayResult");
	}
}
