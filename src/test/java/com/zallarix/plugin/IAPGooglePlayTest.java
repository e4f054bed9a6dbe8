/*
 * Tests the Google Play billing plug-in against an InAppBillingService that installPlayStore
 * registers with the package manager and as the bound service. buy starts a purchase of gems_60 on
 * the GL thread and picks up the purchase screen the plug-in launched through an IntentSender.
 * store.answer then fills the result intent, which is fed back through onActivityResult before the
 * test waits for nativeOnPayResult. The query, consume and product-detail calls are static, and
 * each answers through its own engine callback. The static payHelper and isInitilized are reset
 * before every test, so each test starts without a billing helper.
 */
package com.zallarix.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import host.Game;
import stubs.engine.EngineRecord;

/** Google Play: purchase, owned-purchase query, consume and product details. */
@RunWith(RobolectricTestRunner.class)
public class IAPGooglePlayTest extends IAPPluginTest {
	static final String CLS = "com/zallarix/plugin/IAPGooglePlay";

	InAppBillingService store;
	IAPGooglePlay googlePlay;

	@Before
	public void configure() throws Exception {
		// a new game: what Cocos2dxActivity.onDestroy clears
		IAPGooglePlay.payHelper = null;
		IAPGooglePlay.isInitilized = false;
		// Created after the reset, so configDeveloperInfo sets up the plug-in from a clean state.
		googlePlay = create(CLS, "encodeKey", "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA");
	}

	/** The Play Store with its billing service, selling one product. */
	void installPlayStore() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		store = new InAppBillingService(app);
		// The arguments are product id, title, description, price text, currency and price in
		// micros; 990000 micros is 0.99.
		store.addProduct("gems_60", "60 Gems", "A pile of gems", "$0.99", "USD", 990000);
		Intent bind = new Intent(InAppBillingService.BIND_ACTION).setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = InAppBillingService.class.getName();
		// The plug-in finds billing by resolving this bind intent for com.android.vending, so both
		// the resolve entry and the bound service are needed. Tests that skip installPlayStore get
		// Not Installed.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), store);
	}

	/** Buys gems_60 for the order; the Play purchase screen answers; returns the pay result. */
	Object[] buy(final String order) throws Exception {
		EngineRecord.clear();
		Game.onGlThread(activity, new Runnable() {
			public void run() {
				googlePlay.payForProduct(table("productId", "gems_60", "order", order));
			}
		});
		Game.idle();
		// The test feeds the result back with request code 1001, so the plug-in must have launched
		// the screen with the same code.
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		assertEquals(1001, request.requestCode);
		Intent screen = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
		// The order travels to the store as developerPayload and comes back inside the receipt
		// data.
		assertEquals(order, screen.getStringExtra("developerPayload"));
		Intent data = new Intent();
		// store.answer fills data and picks the result code according to store.paid.
		int resultCode = store.answer(screen, data);
		shadowOf(activity).callOnActivityResult(1001, resultCode, data);
		return received("nativeOnPayResult");
	}

	@Test
	public void purchaseUnpaidThenPaid() throws Exception {
		installPlayStore();
		// Unpaid gives status 2, with the billing code -1005 and the user-canceled message in the
		// text.
		assertArrayEquals(new Object[] { CLS, 2, "Cancel:resultCode:-1005resultMsg:User canceled." }, buy("ORDER-8"));
		store.paid = true;
		Object[] paid = buy("ORDER-9");
		assertEquals(0, paid[1]);
		String message = (String) paid[2];
		// On success the text is pid, token and receipt followed by the receipt JSON; for gems_60
		// the token is gems_60.1. The receipt's field named signture is empty here.
		assertEquals("pid:gems_60;token:gems_60.1;receipt:", message.substring(0, message.indexOf('{')));
		JSONObject receipt = new JSONObject(message.substring(message.indexOf('{')));
		assertEquals("ORDER-9", new JSONObject(receipt.getString("data")).getString("developerPayload"));
		assertEquals("", receipt.getString("signture"));
	}

	@Test
	public void queryAndConsumeAnOwnedPurchase() throws Exception {
		installPlayStore();
		store.paid = true;
		buy("ORDER-9");
		Object[] query = answer("nativeGooglePlayQueryCallback", new Runnable() {
			public void run() {
				IAPGooglePlay.googlePlayQuery(new String[] { "gems_60", "gems_120" });
			}
		});
		// Each answer array runs in parallel with the requested skus: the owned gems_60 has its
		// order id and token, and gems_120, which was never bought, has empty strings.
		assertEquals(true, query[0]);
		assertArrayEquals(new String[] { "gems_60", "gems_120" }, (String[]) query[1]);
		assertArrayEquals(new String[] { "GPA.0000-1", "" }, (String[]) query[2]);
		assertArrayEquals(new String[] { "gems_60.1", "" }, (String[]) query[3]);
		final String[] tokens = { "gems_60.1" };
		Runnable consume = new Runnable() {
			public void run() {
				IAPGooglePlay.googlePlayConsume(new String[] { "gems_60" }, tokens);
			}
		};
		// The same token is consumed twice. The first consume succeeds; the second comes back with
		// the store's error code and message, because the purchase is already gone.
		assertArrayEquals(new Object[] { true, "consume success!" }, answer("nativeGooglePlayConsumeCallback", consume));
		assertArrayEquals(new Object[] { false, "consume finish but error:errorCode:8;errorMsg:Error consuming sku gems_60" },
				answer("nativeGooglePlayConsumeCallback", consume));
	}

	@Test
	public void productDetails() throws Exception {
		installPlayStore();
		Object[] details = answer("nativeGPGetSkuDetailsCallback", new Runnable() {
			public void run() {
				IAPGooglePlay.getSkuDetails(new String[] { "gems_60", "unknown" });
			}
		});
		assertEquals(true, details[0]);
		assertEquals("Success!", details[2]);
		JSONArray list = new JSONArray((String) details[1]);
		// Only the sku the store sells returns details, so "unknown" is left out of the list.
		assertEquals(1, list.length());
		assertEquals("60 Gems", list.getJSONObject(0).getString("title"));
		// price_amount_micros keeps the value given to addProduct, 990000.
		assertEquals(990000, list.getJSONObject(0).getLong("price_amount_micros"));
		assertEquals("USD", list.getJSONObject(0).getString("price_currency_code"));
	}

	@Test
	public void withoutThePlayStore() throws Exception {
		// installPlayStore is never called, so no billing service resolves. Payment reports Not
		// Installed with status 1, and the query answers false with Not Installed as the first
		// array entry.
		assertArrayEquals(new Object[] { CLS, 1, "Not Installed" }, answer("nativeOnPayResult", new Runnable() {
			public void run() {
				googlePlay.payForProduct(table("productId", "gems_60", "order", "ORDER-9"));
			}
		}));
		Object[] query = answer("nativeGooglePlayQueryCallback", new Runnable() {
			public void run() {
				IAPGooglePlay.googlePlayQuery(new String[0]);
			}
		});
		assertArrayEquals(new Object[] { false, "Not Installed" }, new Object[] { query[0], ((String[]) query[1])[0] });
	}

	@Test
	public void purchaseParametersAndOwnedItems() throws Exception {
		// A purchase without an order is rejected as a params error even before the store is
		// installed, so parameters are checked first.
		assertArrayEquals(new Object[] { CLS, 1, "DY_IAP:params error" }, answer("nativeOnPayResult", new Runnable() {
			public void run() {
				googlePlay.payForProduct(table("productId", "gems_60"));
			}
		}));
		installPlayStore();
		store.paid = true;
		buy("ORDER-9");
		// gems_60 is still owned from ORDER-9 because it was never consumed, so a second purchase
		// reports the store's already-owned message.
		assertEquals("item already owned error:Item already owned: gems_60 (response: 7)",
				answer("nativeOnPayResult", new Runnable() {
					public void run() {
						googlePlay.payForProduct(table("productId", "gems_60", "order", "ORDER-10"));
					}
				})[2]);
	}
}
