/*
 * Runs the location picker from a started game, with location granted and a GPS fix at 39.91,
 * 116.40. It then drives the nearby list, keyword search, send, back and cancel. The picker
 * answers with result code 1000, extra "1/" (1 on send, 0 on cancel) and extra "2/" holding a JSON
 * place. The engine test checks that this answer reaches the native callback on the GL thread.
 */
package com.zallarix.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.zallarix.location.Device;
import com.zallarix.mengjing.gp.GameActivity;

import org.evtevel.lib.Cocos2dxHelper;
import org.evtevel.lib.R;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.Game;
import stubs.engine.EngineRecord;

/** The location picker: nearby places on the map, keyword search, and the place it sends. */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

	private GameActivity game;
	private ActivityController<LocationActivity> screen;
	private LocationActivity picker;

	@Before
	public void open() {
		// Permission and the fix are set before the picker starts. Advancing the main looper by
		// the client's first-fix delay then delivers that fix before any test reads the screen.
		game = Game.start();
		Device.grantLocation();
		Device.fix(39.9100, 116.4000);
		screen = Robolectric.buildActivity(LocationActivity.class).setup();
		picker = screen.get();
		Device.later(AMapLocationClient.FIRST_FIX_MS);
	}

	private View view(int id) {
		return picker.findViewById(id);
	}

	/**
	 * Sends the current choice, checks the answer the picker returns as it finishes, and parses
	 * its JSON place.
	 */
	private JSONObject sent() throws Exception {
		view(R.id.btn_send).performClick();
		assertEquals(1000, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(1, result.getIntExtra("1/", -1));
		assertTrue(picker.isFinishing());
		return new JSONObject(result.getStringExtra("2/"));
	}

	@Test
	public void theEngineOpensThePickerAndHearsThePlaceSent() throws Exception {
		// The engine asks for the picker from its GL thread.
		Game.onGlThread(game, new Runnable() {
			public void run() {
				Cocos2dxHelper.openLocationPicker();
			}
		});
		Intent open = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(LocationActivity.class.getName(), open.getComponent().getClassName());
		JSONObject place = sent();
		// Feeds the picker's result to the game, which passes it on to the native callback awaited
		// next for up to 2 s.
		shadowOf(game).receiveResult(open, 1000, shadowOf(picker).getResultIntent());
		EngineRecord.Call call = EngineRecord.await("nativeOnLocationPickerCallback", 2000);
		assertEquals(1, call.args[0]);
		assertEquals(place.toString(), new JSONObject((String) call.args[1]).toString());
		assertTrue(call.thread.startsWith("GLThread"));
	}

	private LatLng camera() {
		return ((MapView) view(R.id.map_view)).getMap().getCameraPosition().target;
	}

	@Test
	public void mapModeListsNearbyPlacesAndSendsTheCurrentAddress() throws Exception {
		// The detail line joins the district, street and placeName sent below: 东城区 + 东长安街6号 +
		// 东长安街公交站附近.
		assertEquals("东城区东长安街6号东长安街公交站附近", ((TextView) view(R.id.tv_location_detail)).getText().toString());
		ListView nearby = (ListView) view(R.id.lv_location_selection);
		// One extra row at position 0 precedes the 20 nearby places, so the first place is at
		// position 1.
		assertEquals(1 + 20, nearby.getCount());
		assertEquals("东长安街公交站", nearby.getItemAtPosition(1).toString());
		assertTrue(view(R.id.btn_send).isEnabled());

		JSONObject place = sent();
		assertEquals(39.91, place.getDouble("latitude"), 1e-6);
		assertEquals("中国", place.getString("country"));
		assertEquals("北京市", place.getString("province"));
		assertEquals("东城区", place.getString("district"));
		assertEquals("东长安街6号", place.getString("street"));
		assertEquals("东长安街公交站附近", place.getString("placeName"));
	}

	@Test
	public void leavingWhileTheDraggedMapIsLookedUpDoesNotCrash() {
		View map = view(R.id.map_view);
		// A 50 px drag starts a lookup of the new map centre. The picker is destroyed before the
		// idle lets that lookup finish, and the test passes if nothing throws.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 150, 100, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 150, 100, 0));
		screen.pause().stop().destroy();
		Game.idle();
	}

	@Test
	public void aTappedPlaceIsCentredAndSent() throws Exception {
		ListView nearby = (ListView) view(R.id.lv_location_selection);
		PoiItem third = (PoiItem) nearby.getItemAtPosition(3);
		// Position 3 is the third place after the extra row.
		nearby.performItemClick(null, 3, 3);
		Game.idle();
		assertEquals(third.getLatLonPoint().getLatitude(), camera().latitude, 1e-9);

		JSONObject place = sent();
		// placeName comes from the place's toString and street from its snippet.
		assertEquals(third.toString(), place.getString("placeName"));
		assertEquals(third.getSnippet(), place.getString("street"));
	}

	@Test
	public void searchModePagesFindsNothingAndSendsThePickedResult() throws Exception {
		view(R.id.btn_search).performClick();
		assertEquals(View.VISIBLE, view(R.id.rl_search_root).getVisibility());
		EditText input = (EditText) view(R.id.et_search);
		ListView results = (ListView) view(R.id.lv_search_result);

		input.setText("东城");
		Game.idle();
		// 20 results of the first page plus one extra row.
		assertEquals(20 + 1, results.getCount());
		// A tall exact height lays out every row, so the list reaches its end and the idle scroll
		// state fetches the next page, adding 6 results.
		results.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100000, MeasureSpec.EXACTLY));
		results.layout(0, 0, 480, 100000);
		shadowOf(results).getOnScrollListener().onScrollStateChanged(results, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Game.idle();
		assertEquals(26 + 1, results.getCount());

		// A keyword with no results shows the empty view.
		input.setText("没有这个地方");
		Game.idle();
		assertEquals(View.VISIBLE, view(R.id.rl_no_result).getVisibility());

		input.setText("东城");
		Game.idle();
		PoiItem fourth = (PoiItem) results.getItemAtPosition(3);
		results.performItemClick(null, 3, 3);
		Game.idle();
		// Picking a result leaves search mode and centres the map on its longitude.
		assertEquals(View.VISIBLE, view(R.id.rl_main_root).getVisibility());
		assertEquals(fourth.getLatLonPoint().getLongitude(), camera().longitude, 1e-9);
		assertEquals(fourth.toString(), sent().getString("placeName"));
	}

	@Test
	public void onlyTheLastKeywordTypedFillsTheList() {
		view(R.id.btn_search).performClick();
		EditText input = (EditText) view(R.id.et_search);
		// Both keywords are set before any idle, and 5 results plus one row match only the later
		// keyword, so the earlier search never fills the list.
		input.setText("东");
		input.setText("东单");
		Game.idle();
		assertEquals(5 + 1, ((ListView) view(R.id.lv_search_result)).getCount());
	}

	@Test
	public void tappingTheEmptySearchListReturnsToTheMap() {
		// A tap at position 0 with no search made still returns to the map.
		view(R.id.btn_search).performClick();
		((ListView) view(R.id.lv_search_result)).performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, view(R.id.rl_main_root).getVisibility());
	}

	@Test
	public void backLeavesSearchModeAndCancelAnswersZero() {
		view(R.id.btn_search).performClick();
		// Back in search mode returns to the map without finishing the picker.
		picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, view(R.id.rl_main_root).getVisibility());
		assertFalse(picker.isFinishing());

		view(R.id.btn_cancel).performClick();
		assertEquals(1000, shadowOf(picker).getResultCode());
		assertEquals(0, shadowOf(picker).getResultIntent().getIntExtra("1/", -1));
		assertTrue(picker.isFinishing());
	}
}
