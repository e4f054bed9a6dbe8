/*
 * Checks that a registered listener hears the game activity's key presses and activity results, in
 * the order they arrive, and that once it is unregistered it no longer claims keys.
 */
package com.evtevel.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.zallarix.mengjing.gp.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Game;

@RunWith(RobolectricTestRunner.class)
public class ActivityEventDispatcherTest {

	@Test
	public void theGamesKeysAndResultsReachTheListeners() throws Exception {
		GameActivity game = Game.start();
		final List<String> heard = new ArrayList<String>();
		ActivityEventDispatcher.Listener listener = new ActivityEventDispatcher.Listener() {
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				heard.add("result " + requestCode);
			}

			public boolean onKeyDown(int keyCode, KeyEvent event) {
				heard.add("key " + keyCode);
				return keyCode == KeyEvent.KEYCODE_VOLUME_UP;
			}
		};
		ActivityEventDispatcher.register(listener);
		try {
			// The dispatch returns true only because the listener claims volume up, whose key code
			// is the 24 recorded below.
			assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
			game.startActivityForResult(new Intent("test.PICK"), 77);
			// Delivers a result as though the started screen had finished, so the listener sees
			// request code 77.
			shadowOf(game).receiveResult(new Intent("test.PICK"), Activity.RESULT_OK, null);
			assertEquals(Arrays.asList("key 24", "result 77"), heard);
		} finally {
			ActivityEventDispatcher.unregister(listener);
		}
		// With no listener left, nothing claims volume up and the static dispatch reports false.
		assertFalse(ActivityEventDispatcher.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
	}
}
