/*
 * Checks two helpers: the zoom-out page transformer's scale and alpha at chosen page positions,
 * and the logger's debug switch.
 */
package com.renletra.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void zoomOutShrinksAndFadesNearPagesAndHidesFarOnes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View page = new View(activity);
		ZoomOutPageTransformer transformer = new ZoomOutPageTransformer();
		transformer.transformPage(page, 0.1f);
		// At position 0.1 the scale is 1 - 0.1 = 0.9 and the alpha 0.5 + 0.05 / 0.15 × 0.5, about
		// 0.667.
		assertEquals(0.9f, page.getScaleX(), 1e-4);
		assertEquals(0.5f + 0.05f / 0.15f * 0.5f, page.getAlpha(), 1e-4);
		// A page at -1.5, more than one position away, is fully transparent.
		transformer.transformPage(page, -1.5f);
		assertEquals(0f, page.getAlpha(), 0);
	}

	@Test
	public void loggerWritesOnlyWhileDebugIsOn() {
		ShadowLog.clear();
		Logger.logErrorWithDetail("load", "timeout");
		// With debug off the info message is dropped, so only the detail call's "load : timeout"
		// line is logged under the tag; the flag is turned back on before asserting so later tests
		// see it on.
		DebugConfig.enabled = false;
		Logger.logInfo("hidden");
		DebugConfig.enabled = true;
		assertEquals(1, ShadowLog.getLogsForTag("dy_web_support").size());
		assertEquals("load : timeout", ShadowLog.getLogsForTag("dy_web_support").get(0).msg);
	}
}
