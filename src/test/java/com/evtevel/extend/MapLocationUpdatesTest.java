/*
 * Checks the location updates sent to the engine callback from two sources, chosen by the last
 * startUpdates flag: the platform location manager or the map library's location client, plus the
 * GPS-availability check. Every helper call runs on the game's GL thread, while fixes are fed in
 * through Device and delivered once the main looper idles or simulated time advances. Recorded
 * updates accumulate over a test, so the counts are cumulative. The teardown stops updates so that
 * a listener from one test cannot report into the next.
 */
package com.evtevel.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;

import com.amap.api.location.AMapLocationClient;
import com.zallarix.location.Device;
import com.zallarix.mengjing.gp.GameActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import host.Game;
import stubs.engine.EngineRecord;

/** Device location updates for the engine, by the platform or by AMap, and the GPS check. */
@RunWith(RobolectricTestRunner.class)
public class MapLocationUpdatesTest {

	/**
	 * The action the location settings screen is opened with when no provider is enabled.
	 */
	private static final String SETTINGS = "android.settings.LOCATION_SOURCE_SETTINGS";

	private GameActivity game;

	@Before
	public void start() {
		game = Game.start();
	}

	@After
	public void stop() throws Exception {
		Game.onGlThread(game, new Runnable() {
			public void run() {
				LocationHelper.stopLocationUpdates(game);
			}
		});
	}

	/**
	 * The two zero arguments are the same in every test; only the accuracy, the repeat interval in
	 * seconds and the source flag vary.
	 */
	private void startUpdates(final int accuracy, final float seconds, final boolean useSystemLocation) throws Exception {
		Game.onGlThread(game, new Runnable() {
			public void run() {
				LocationHelper.startLocationUpdates(game, accuracy, 0, 0f, seconds, useSystemLocation);
			}
		});
	}

	private void engine(Runnable run) throws Exception {
		Game.onGlThread(game, run);
	}

	private List<EngineRecord.Call> updates() {
		return EngineRecord.named("nativeUpdateLocationCallback");
	}

	/**
	 * A good fix has true first, latitude and longitude as floats within 1e-5, and 0 in the fifth
	 * slot; the fourth slot is not checked.
	 */
	private static void assertFix(EngineRecord.Call call, float latitude, float longitude) {
		assertEquals(true, call.args[0]);
		assertEquals(latitude, (Float) call.args[1], 1e-5f);
		assertEquals(longitude, (Float) call.args[2], 1e-5f);
		assertEquals(0, call.args[4]);
	}

	@Test
	public void platformUpdatesReportEachFixAndADisabledProvider() throws Exception {
		Device.grantLocation();
		startUpdates(0, 0f, true);
		// The provider the helper chose is read back so that fixes are injected into the same
		// provider it listens to.
		String provider = LocationHelper.bestProvider;

		Device.fix(provider, 39.91, 116.40);
		Device.fix(provider, 39.92, 116.41);
		// Both fixes are queued on the main looper; idling delivers them in order, giving two
		// callbacks.
		Game.idle();
		assertEquals(2, updates().size());
		assertFix(updates().get(1), 39.92f, 116.41f);

		// Disabling the provider produces a third callback, false with 3 in the fifth slot,
		// distinct from the 0 of a good fix.
		shadowOf(Device.locationManager()).setProviderEnabled(provider, false);
		Game.idle();
		EngineRecord.Call off = updates().get(2);
		assertEquals(false, off.args[0]);
		assertEquals(3, off.args[4]);

		// After stopping, a fix on the re-enabled provider must not add a fourth callback.
		stop();
		shadowOf(Device.locationManager()).setProviderEnabled(provider, true);
		Device.fix(provider, 39.93, 116.42);
		Game.idle();
		assertEquals(3, updates().size());
	}

	@Test
	public void platformUpdatesResumeWhenTheEngineResumesThem() throws Exception {
		Device.grantLocation();
		startUpdates(0, 0f, true);
		// Pausing and then resuming must register the listener again, so one later fix gives
		// exactly one update.
		engine(new Runnable() {
			public void run() {
				LocationHelper.pauseLocationUpdates();
			}
		});
		engine(new Runnable() {
			public void run() {
				LocationHelper.resumeLocationUpdates();
			}
		});
		Device.fix(LocationHelper.bestProvider, 39.91, 116.40);
		Game.idle();
		assertEquals(1, updates().size());
	}

	@Test
	public void amapUpdatesRepeatUntilPausedOrStopped() throws Exception {
		Device.grantLocation();
		Device.fix(39.91, 116.40);
		startUpdates(0, 2f, false);
		// The client's first fix comes after its own first-fix delay; after that, each further
		// 2000 ms at the 2-second interval adds one update.
		Device.later(AMapLocationClient.FIRST_FIX_MS);
		assertEquals(1, updates().size());
		assertFix(updates().get(0), 39.91f, 116.40f);
		Device.later(2000);
		assertEquals(2, updates().size());

		engine(new Runnable() {
			public void run() {
				LocationHelper.pauseLocationUpdates();
			}
		});
		// While paused, six simulated seconds add nothing; resuming restarts the client, so its
		// next update again waits for the first-fix delay.
		Device.later(6000);
		assertEquals(2, updates().size());
		engine(new Runnable() {
			public void run() {
				LocationHelper.resumeLocationUpdates();
			}
		});
		Device.later(AMapLocationClient.FIRST_FIX_MS);
		assertEquals(3, updates().size());

		// After the explicit stop, six seconds pass with no new update; the teardown then stops a
		// second time.
		stop();
		Device.later(6000);
		assertEquals(3, updates().size());
	}

	@Test
	public void withoutPermissionUpdatesOnlyLog() throws Exception {
		// No permission is granted here, so neither source reports a fix: both start calls only
		// log a message containing the permission text to the engine.
		Device.fix(39.91, 116.40);
		startUpdates(0, 1f, false);
		startUpdates(0, 1f, true);
		Device.later(5000);
		assertTrue(updates().isEmpty());
		assertTrue(EngineRecord.named("nativeLogToEngine").toString().contains("not have permission"));
	}

	@Test
	public void gpsCheckAnswersThreeOrOpensTheLocationSettings() throws Exception {
		Device.grantLocation();
		engine(new Runnable() {
			public void run() {
				LocationHelper.requestGpsAuth(game);
			}
		});
		// With providers enabled the check answers 3 and opens no settings screen; every activity
		// started is drained and checked.
		assertEquals(3, EngineRecord.named("nativeGPSAuthCallback").get(0).args[0]);
		for (Intent started; (started = shadowOf(game).getNextStartedActivity()) != null;) {
			assertNotEquals(SETTINGS, started.getAction());
		}

		// With both GPS and network disabled the answer becomes 1 and the settings screen is
		// started for result with request code 0.
		shadowOf(Device.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Device.locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		engine(new Runnable() {
			public void run() {
				LocationHelper.requestGpsAuth(game);
			}
		});
		assertEquals(1, EngineRecord.named("nativeGPSAuthCallback").get(1).args[0]);
		ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(SETTINGS, settings.intent.getAction());
		assertEquals(0, settings.requestCode);
	}
}
