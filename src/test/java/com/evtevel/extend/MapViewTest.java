/*
 * Checks the map view placed over the game's frame layout, from creation with its settings through
 * location reports, taps, markers and camera control to removal. Every manager call runs on the GL
 * thread through Game.onGlThread, while location fixes come from Device after simulated time
 * passes. The manager is a static singleton, so each test nulls it before launch and cleans it
 * afterwards. Location and tap results reach the engine as JSON strings through recorded
 * callbacks, which the tests parse and compare.
 */
package com.evtevel.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zallarix.location.Device;
import com.zallarix.mengjing.gp.GameActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.Game;
import stubs.engine.EngineRecord;

/** The map over the game: its view, settings, the user's position, markers and taps. */
@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

	/**
	 * The controller is kept so the pausing test can drive the activity lifecycle.
	 */
	private ActivityController<GameActivity> controller;
	private GameActivity game;

	@Before
	public void start() {
		DYMapViewManager.instance = null;
		controller = Game.launch();
		game = controller.get();
		Device.grantLocation();
	}

	@After
	public void clean() throws Exception {
		Game.onGlThread(game, new Runnable() {
			public void run() {
				DYMapViewManager.clean();
			}
		});
		DYMapViewManager.instance = null;
	}

	private void openMap() throws Exception {
		Game.onGlThread(game, new Runnable() {
			public void run() {
				// The first test confirms these settings are on the map once the view exists:
				// compass on, logo position 2, maximum zoom 16.
				DYMapViewManager.createDYMapViewManager();
				DYMapViewManager.setIsShowCompassControl(true);
				DYMapViewManager.setLogoPos(2);
				DYMapViewManager.setZoomLevel(5, 16);
				DYMapViewManager.addMapView(10, 20, 400, 300, "");
			}
		});
	}

	private AMap map() {
		return DYMapViewManager.instance.mapHelper.getMap();
	}

	private JSONObject located() throws Exception {
		// The first fix arrives only after the client's first-fix delay, so simulated time is
		// advanced before waiting.
		Device.later(AMapLocationClient.FIRST_FIX_MS);
		EngineRecord.Call call = EngineRecord.await("nativeGetUserLocationCallback", 5000);
		// The user-location callback must come from a thread other than the main one.
		assertNotEquals(Looper.getMainLooper().getThread().getName(), call.thread);
		return new JSONObject((String) call.args[0]);
	}

	@Test
	public void mapOverTheGameReportsTheFirstFixAndTaps() throws Exception {
		Device.fix(39.9100, 116.4000);
		openMap();

		// The manager's root layout is added to the game's frame layout, and the map view to that
		// root.
		assertSame(game.getFrameLayout(), DYMapViewManager.instance.rootLayout.getParent());
		assertSame(DYMapViewManager.instance.rootLayout, DYMapViewManager.instance.mapView.getParent());
		assertTrue(map().getUiSettings().isCompassEnabled());
		assertEquals(2, map().getUiSettings().getLogoPosition());
		assertEquals(16f, map().getMaxZoomLevel(), 0);

		// The first fix becomes a place record with name, state, subLocality and street, and its
		// coordinates are kept for getUserLocation as latitude then longitude.
		JSONObject place = located();
		assertEquals("东长安街公交站", place.getString("name"));
		assertEquals("北京市", place.getString("state"));
		assertEquals("东城区", place.getString("subLocality"));
		assertEquals("东长安街", place.getString("street"));
		float[] at = DYMapViewManager.getUserLocation();
		assertEquals(39.91f, at[0], 1e-5f);
		assertEquals(116.40f, at[1], 1e-5f);

		// A tap on an empty spot gives callback type 0 with the tapped point, where x holds the
		// latitude and y the longitude, within 1e-3.
		Device.tap(DYMapViewManager.instance.mapView, map().getProjection().toScreenLocation(new LatLng(39.93, 116.43)));
		EngineRecord.Call tap = EngineRecord.await("nativeOnMapViewCallback", 5000);
		assertEquals(0, tap.args[0]);
		JSONObject xy = new JSONObject((String) tap.args[1]);
		assertEquals(39.93, xy.getDouble("x"), 1e-3);
		assertEquals(116.43, xy.getDouble("y"), 1e-3);

		Game.onGlThread(game, new Runnable() {
			public void run() {
				// Hiding sets the root to INVISIBLE rather than GONE, and resetting applies the
				// new 200 width to the map view's layout params.
				DYMapViewManager.setShowMapView(false);
				DYMapViewManager.resetMapView(0, 0, 200, 100);
			}
		});
		assertEquals(View.INVISIBLE, DYMapViewManager.instance.rootLayout.getVisibility());
		assertEquals(200, DYMapViewManager.instance.mapView.getLayoutParams().width);
		// The root is kept here so that its detachment from the frame layout can be checked after
		// removal.
		View root = DYMapViewManager.instance.rootLayout;
		Game.onGlThread(game, new Runnable() {
			public void run() {
				DYMapViewManager.removeMapCache();
				DYMapViewManager.removeMapView();
			}
		});
		assertNull(DYMapViewManager.instance.mapHelper);
		assertEquals(-1, game.getFrameLayout().indexOfChild(root));
	}

	@Test
	public void aFailedFixIsOnlyLoggedAndTheNextGoodOneIsReported() throws Exception {
		openMap();
		// With no fix available the first attempt reports nothing to the engine, getUserLocation
		// stays at 0 and scroll gestures remain enabled.
		Device.later(AMapLocationClient.FIRST_FIX_MS);
		assertTrue(EngineRecord.named("nativeGetUserLocationCallback").isEmpty());
		assertEquals(0f, DYMapViewManager.getUserLocation()[0], 0);
		assertTrue(map().getUiSettings().isScrollGesturesEnabled());

		// Once a fix exists, the client's next attempt two seconds later reports it, including the
		// city field.
		Device.fix(39.9100, 116.4000);
		Device.later(2000);
		assertEquals("北京市", new JSONObject((String) EngineRecord.await("nativeGetUserLocationCallback", 5000).args[0]).getString("city"));
	}

	@Test
	public void pausingTheGameStopsLocating() throws Exception {
		openMap();
		// Pausing the activity must stop the client: a fix and five seconds pass while paused, and
		// after resuming no user-location callback arrives within 500 ms, so await returns null.
		controller.pause();
		Device.fix(39.9100, 116.4000);
		Device.later(5000);
		controller.resume();
		Game.idle();
		assertNull(EngineRecord.await("nativeGetUserLocationCallback", 500));
	}

	@Test
	public void markersAreTappedAndRemovedBySlot() throws Exception {
		openMap();
		final byte[] icon = Device.png(8, 8);
		Game.onGlThread(game, new Runnable() {
			public void run() {
				// Each marker carries its slot number as its object, which is how marker(slot)
				// below finds it.
				DYMapViewManager.addMarker(7, 39.95f, 116.45f, "shop", icon, false, 0, 0);
				DYMapViewManager.addMarker(8, 39.85f, 116.35f, "station", icon, false, 0, 0);
			}
		});
		Marker seven = marker(7);
		assertEquals("shop", seven.getTitle());

		// Tapping a marker gives callback type 100 with its slot and exact position, x again being
		// the latitude.
		Device.tap(DYMapViewManager.instance.mapView, map().getProjection().toScreenLocation(seven.getPosition()));
		EngineRecord.Call tap = EngineRecord.await("nativeOnMapViewCallback", 5000);
		assertEquals(100, tap.args[0]);
		JSONObject json = new JSONObject((String) tap.args[1]);
		assertEquals(7, json.getInt("slot"));
		assertEquals(39.95, json.getDouble("x"), 1e-5);
		assertEquals(116.45, json.getDouble("y"), 1e-5);

		Game.onGlThread(game, new Runnable() {
			public void run() {
				DYMapViewManager.removeMarker(7);
			}
		});
		// Removing slot 7 leaves slot 8 in place; clearMarkers then removes every marker on
		// screen.
		assertNull(marker(7));
		assertEquals("station", marker(8).getTitle());
		Game.onGlThread(game, new Runnable() {
			public void run() {
				DYMapViewManager.clearMarkers();
			}
		});
		assertTrue(map().getMapScreenMarkers().isEmpty());
	}

	/**
	 * Scans the on-screen markers for the one whose object equals the Integer slot; returns null
	 * when no marker has that slot.
	 */
	private Marker marker(int slot) {
		for (Marker marker : map().getMapScreenMarkers()) {
			if (Integer.valueOf(slot).equals(marker.getObject())) {
				return marker;
			}
		}
		return null;
	}

	@Test
	public void userPositionDetailScaleCentreAndLiveSettings() throws Exception {
		Device.fix(39.9100, 116.4000);
		openMap();
		JSONObject first = located();
		EngineRecord.clear();

		// Both calls run on the GL thread; the Callable form hands the scale back to the test.
		float scale = Game.onGlThread(game, new java.util.concurrent.Callable<Float>() {
			public Float call() {
				DYMapViewManager.getUserLocationDetail();
				return DYMapViewManager.getScalePerPixel();
			}
		});
		// Asking for the detail again re-sends exactly the JSON of the first fix.
		assertEquals(first.toString(), EngineRecord.named("nativeGetUserLocationCallback").get(0).args[0]);
		// Expected is the Web Mercator metres-per-pixel at zoom 14 for latitude 39.91:
		// 156543.03392 × cos(39.91°) ≈ 120,069, divided by 2^14 = 16384 gives about 7.33, within
		// 0.01.
		assertEquals(156543.03392 * Math.cos(Math.toRadians(39.91)) / Math.pow(2, 14), scale, 0.01);

		Game.onGlThread(game, new Runnable() {
			public void run() {
				DYMapViewManager.setCenterCoordinate(39.95f, 116.45f);
				DYMapViewManager.setZoomGesturesEnabled(false);
				DYMapViewManager.setScrollGesturesEnabled(false);
				// After this the camera zoom is reported as 10, the new maximum.
				DYMapViewManager.setZoomLevel(3, 10);
			}
		});
		assertEquals(39.95, map().getCameraPosition().target.latitude, 1e-5);
		assertEquals(10f, map().getCameraPosition().zoom, 0);
		assertFalse(map().getUiSettings().isZoomGesturesEnabled());
		assertFalse(map().getUiSettings().isScrollGesturesEnabled());

		Game.onGlThread(game, new Runnable() {
			public void run() {
				// Returns the camera to the stored fix at 39.91, 116.40, undoing the centre set
				// above.
				DYMapViewManager.backToUserLocation();
			}
		});
		assertEquals(39.91, map().getCameraPosition().target.latitude, 1e-5);
		assertEquals(116.40, map().getCameraPosition().target.longitude, 1e-5);
	}
}
