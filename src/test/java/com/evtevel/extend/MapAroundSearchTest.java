/*
 * Drives the nearby-place search through the engine-facing calls on the GL thread and checks what
 * each call reports to the engine's search callback. Each helper clears the engine record, runs
 * one call, then waits up to five seconds for that one callback, so results are read strictly in
 * call order. The searcher is static state shared by start, next-page and clear calls, so the
 * setup clears it before each test and the paging checks rely on an earlier search in the same
 * test.
 */
package com.evtevel.extend;

import static org.junit.Assert.assertEquals;

import com.zallarix.location.Device;
import com.zallarix.mengjing.gp.GameActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Game;
import stubs.engine.EngineRecord;

/** Nearby places for the engine, page by page. */
@RunWith(RobolectricTestRunner.class)
public class MapAroundSearchTest {

	private GameActivity game;

	@Before
	public void start() {
		// The around-search state is static and outlives a test, so it is cleared before the game
		// starts; otherwise a next-page call could continue a search from an earlier test.
		LocationHelper.clearAroundSearch();
		game = Game.start();
		Device.grantLocation();
	}

	/** Runs one engine call and returns what the search answered: {ok, rows, status}. */
	private Object[] answer(Runnable call) throws Exception {
		// Clearing first means await can only return the callback produced by this call, not one
		// left over from an earlier step.
		EngineRecord.clear();
		Game.onGlThread(game, call);
		return EngineRecord.await("nativeGetAroundSearchCallback", 5000).args;
	}

	private Object[] search(final float latitude, final float longitude) throws Exception {
		return answer(new Runnable() {
			public void run() {
				LocationHelper.startAroundSearch(game, latitude, longitude, 1000, 10);
			}
		});
	}

	private Object[] next() throws Exception {
		return answer(new Runnable() {
			public void run() {
				LocationHelper.nextAroundSearchPage(game);
			}
		});
	}

	@Test
	public void pagesUntilNoMoreData() throws Exception {
		Object[] first = search(39.91f, 116.40f);
		assertEquals(true, first[0]);
		assertEquals("succeed!", first[2]);
		// The rows arrive as a JSON array string, each row itself an array read by position: name
		// at 0, city at 1, district at 3, full address at 4, longitude at 5 and latitude at 6.
		JSONArray rows = new JSONArray((String) first[1]);
		assertEquals(10, rows.length());
		JSONArray nearest = rows.getJSONArray(0);
		assertEquals("东长安街公交站", nearest.getString(0));
		assertEquals("北京市", nearest.getString(1));
		assertEquals("东城区", nearest.getString(3));
		assertEquals("中国北京市北京市东城区东长安街6号东长安街公交站", nearest.getString(4));
		assertEquals(116.3998, nearest.getDouble(5), 1e-6);
		assertEquals(39.9102, nearest.getDouble(6), 1e-6);

		// Pages come back as 10, 10 and 5 rows, 25 places in all; the call after the short page
		// fails with an empty array and a no-more-data message instead of returning another empty
		// page.
		assertEquals(10, new JSONArray((String) next()[1]).length());
		assertEquals(5, new JSONArray((String) next()[1]).length());
		Object[] end = next();
		assertEquals(false, end[0]);
		assertEquals("[]", end[1]);
		assertEquals("Error-->code:-1;msg:无更多数据", end[2]);
	}

	@Test
	public void aSecondSearchLooksAroundItsOwnCentre() throws Exception {
		search(39.91f, 116.40f);
		// The earlier search must not leave its centre behind: the second one, centred near
		// 31.238, 121.485, returns only its own three places.
		JSONArray rows = new JSONArray((String) search(31.238f, 121.485f)[1]);
		assertEquals(3, rows.length());
		assertEquals("南京路书店", rows.getJSONArray(0).getString(0));
	}

	@Test
	public void noRowsFarAwayAndNoSearcherAfterClearing() throws Exception {
		// A centre with no places nearby still counts as success, with an empty array.
		Object[] none = search(0f, 0f);
		assertEquals(true, none[0]);
		assertEquals("[]", none[1]);

		// With the searcher cleared there is nothing to page, so next reports the null-instance
		// error through the callback rather than throwing.
		LocationHelper.clearAroundSearch();
		Object[] cleared = next();
		assertEquals(false, cleared[0]);
		assertEquals("[]", cleared[1]);
		assertEquals("Error-->getAroundSearchNextPage the sAroundSearch instance is null!", cleared[2]);
	}
}
