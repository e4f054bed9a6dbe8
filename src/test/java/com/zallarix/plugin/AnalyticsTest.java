/*
 * Checks that the Firebase, AdWords and Facebook analytics plug-ins, each created by class name on
 * the GL thread through IAPPluginTest.create, pass logged events on to their SDKs. Firebase events
 * and AdWords pings are read from the static lists a_2.events and b_2.pings, which setUp empties.
 * Facebook output is read from the engine calls in EngineRecord and from the SDK's log tag. call
 * runs a block on the GL thread and then idles the main looper, so posted work finishes before the
 * assertions.
 */
package com.zallarix.plugin;

import static com.zallarix.plugin.IAPPluginTest.create;
import static com.zallarix.plugin.IAPPluginTest.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.b_2;
import com.google.firebase.a.a_2;
import com.zallarix.mengjing.gp.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;


import host.Game;
import stubs.engine.EngineRecord;

/** Facebook app events, Firebase events and AdWords conversions as the engine logs them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	private GameActivity game;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The permission and the action that cannot be bound are set before Game.start, so they
		// are already in place when the game starts.
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
		shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
		game = Game.start();
		// These lists are static and outlive a test, so they are emptied after start; this also
		// drops anything startup recorded in them.
		a_2.events.clear();
		b_2.pings.clear();
	}

	private void call(Runnable r) throws Exception {
		Game.onGlThread(game, r);
		Game.idle();
	}

	/**
	 * keyValues alternate key and value, as table reads them. The event name is passed separately
	 * from the map.
	 */
	private static void log(InterfaceAnalytics analytics, String event, String... keyValues) {
		analytics.logEvent(event, table(keyValues));
	}

	@Test
	public void firebaseEventCarriesItsParametersButNotTheEventKey() throws Exception {
		final AnalyticsFirebase firebase = create(game, "com/zallarix/plugin/AnalyticsFirebase");
		call(new Runnable() {
			public void run() {
				// The map repeats the name under "event". The Firebase bundle must leave that key
				// out, while other keys such as level pass through as strings.
				log(firebase, "level_up", "event", "level_up", "level", "3");
			}
		});
		assertEquals(1, a_2.events.size());
		assertEquals("level_up", a_2.events.get(0)[0]);
		Bundle params = (Bundle) a_2.events.get(0)[1];
		assertEquals("3", params.getString("level"));
		assertFalse(params.containsKey("event"));
	}

	@Test
	public void adwordsSessionAndConversions() throws Exception {
		final AnalyticsAdwords adwords = create(game, "com/zallarix/plugin/AnalyticsAdwords");
		call(new Runnable() {
			public void run() {
				adwords.configDeveloperInfo(table("appId", "9876"));
				adwords.startSession();
				// The buy conversion is logged twice with isRepeatable "0", and the open
				// conversion twice with no such key. The three pings that follow show the order
				// L1, L2, L2: the second buy is dropped and both opens are sent.
				log(adwords, "buy", "label", "L1", "value", "2.5", "isRepeatable", "0");
				log(adwords, "buy", "label", "L1", "value", "2.5", "isRepeatable", "0");
				log(adwords, "open", "label", "L2");
				log(adwords, "open", "label", "L2");
			}
		});
		assertTrue(AdWordsAutomatedUsageReporter.enabled.contains("9876"));
		assertEquals(3, b_2.pings.size());
		Uri first = Uri.parse(b_2.pings.get(0));
		// The appId given to configDeveloperInfo becomes the last segment of the conversion path.
		assertEquals("/pagead/conversion/9876", first.getPath());
		assertEquals("L1", first.getQueryParameter("label"));
		assertEquals("2.5", first.getQueryParameter("value"));
		assertEquals("L2", Uri.parse(b_2.pings.get(2)).getQueryParameter("label"));
		call(new Runnable() {
			public void run() {
				adwords.stopSession();
			}
		});
		// stopSession removes the appId that startSession added to the enabled set.
		assertFalse(AdWordsAutomatedUsageReporter.enabled.contains("9876"));
	}

	@Test
	public void facebookEventsAndAPaymentEventWithoutItsResult() throws Exception {
		final AnalyticsFacebook facebook = create(game, "com/zallarix/plugin/AnalyticsFacebook");
		// Cleared so any nativeLogToEngine call seen afterwards comes from these events. None of
		// these events, including payment_info with its success field, may log to the engine.
		EngineRecord.clear();
		call(new Runnable() {
			public void run() {
				facebook.startSession();
				log(facebook, "activated_app");
				log(facebook, "purchased", "value", "1.99", "currency", "EUR");
				log(facebook, "payment_info", "success", "1");
				log(facebook, "tutorial_done");
				facebook.stopSession();
			}
		});
		assertTrue(EngineRecord.named("nativeLogToEngine").isEmpty());
		call(new Runnable() {
			public void run() {
				// payment_info without a success entry makes the plug-in report to the engine,
				// with a message that starts as asserted below.
				log(facebook, "payment_info");
			}
		});
		String logged = (String) EngineRecord.await("nativeLogToEngine", 1000).args[0];
		assertTrue(logged, logged.startsWith("AnalyticsFacebook-->logEvent:paramMap info is wrong:"));
	}

	@Test
	public void facebookPurchaseCarriesItsPriceAndCurrency() throws Exception {
		final AnalyticsFacebook facebook = create(game, "com/zallarix/plugin/AnalyticsFacebook");
		// Explicit-only flushing holds the event back, and debug logging with APP_EVENTS has the
		// SDK write it under the FacebookSDK.AppEvents tag read below.
		AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
		FacebookSdk.setIsDebugEnabled(true);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		try {
			call(new Runnable() {
				public void run() {
					log(facebook, "purchased", "value", "1.99", "currency", "EUR");
				}
			});
		} finally {
			FacebookSdk.setIsDebugEnabled(false);
			AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.AUTO);
		}
		String purchase = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
			// Keeps the last log message that mentions fb_mobile_purchase. Its price must appear
			// as the number 1.99 under _valueToSum, next to fb_currency EUR.
			purchase = item.msg.contains("fb_mobile_purchase") ? item.msg : purchase;
		}
		assertTrue(purchase, purchase.contains("\"_valueToSum\":1.99,\"fb_currency\":\"EUR\""));
	}
}
