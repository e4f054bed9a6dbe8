/*
 * Checks that a touch on the GL surface view and text typed into the activity's first EditText
 * reach the engine on the GL thread. A single-pointer down event becomes nativeTouchesBegin with
 * pointer id 0 and the event's coordinates. Text edits are split by kind: setting text sends
 * nativeInsertText, while deleting a character sends only nativeDeleteBackward.
 */
package org.evtevel.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zallarix.mengjing.gp.GameActivity;

import host.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.engine.EngineRecord;

/** Touches and typed text reach the engine on its GL thread. */
@RunWith(RobolectricTestRunner.class)
public class Cocos2dxGLSurfaceViewTest {

	@Test
	public void touchAndTextGoToTheEngine() throws Exception {
		GameActivity activity = Game.start();
		long now = SystemClock.uptimeMillis();
		Cocos2dxActivity.getGLSurfaceView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12f, 34f, 0));
		EngineRecord.Call touch = EngineCalls.await("nativeTouchesBegin");
		// A single-pointer MotionEvent has pointer id 0, followed by the x and y given to obtain.
		assertArrayEquals(new Object[]{0, 12f, 34f}, touch.args);
		assertTrue(touch.thread.startsWith("GLThread"));

		EditText box = (EditText) activity.getFrameLayout().getChildAt(0);
		box.setText("ab");
		assertArrayEquals(new Object[]{"ab"}, EngineCalls.await("nativeInsertText").args);
		box.getText().delete(1, 2);
		assertTrue(EngineCalls.await("nativeDeleteBackward") != null);
		// The deletion must not be reported as another insertion.
		assertEquals(1, EngineRecord.named("nativeInsertText").size());
	}
}
