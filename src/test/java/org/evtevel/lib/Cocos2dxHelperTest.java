/*
 * Checks Cocos2dxHelper entry points that hand work elsewhere and answer the engine later:
 * clipboard, screen brightness and keep-screen-on, the Play licence check, the advertising id from
 * a bound Play services service, screen capture, and a key-value store. Requests are made on the
 * GL thread as the engine would; answers come back as native calls read from EngineRecord, or
 * straight from the helper's return value. Work posted to the UI thread only runs when the test
 * idles the main looper.
 */
package org.evtevel.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdService;
import com.zallarix.mengjing.gp.GameActivity;

import host.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;

import stubs.engine.EngineRecord;

/** The engine's entry points that hand work to the tasks of this package. */
@RunWith(RobolectricTestRunner.class)
public class Cocos2dxHelperTest {

	@Test
	public void clipboardCopyThenRead() throws Exception {
		GameActivity activity = Game.start();
		Game.onGlThread(activity, new Runnable() {
			public void run() {
				Cocos2dxHelper.setClipboardText("invite-42");
			}
		});
		// the read waits for the UI thread, which runs while the test idles it
		FutureTask<String> read = new FutureTask<String>(new java.util.concurrent.Callable<String>() {
			public String call() {
				return Cocos2dxHelper.getClipboardText();
			}
		});
		activity.runOnGLThread(read);
		// Idles the main looper repeatedly until the GL thread's read finishes.
		while (!read.isDone()) {
			Game.idle();
			Thread.sleep(5);
		}
		assertEquals("invite-42", read.get());
	}

	@Test
	public void brightnessAndKeepScreenOn() throws Exception {
		GameActivity activity = Game.start();
		Game.onGlThread(activity, new Runnable() {
			public void run() {
				Cocos2dxHelper.setScreenBrightness(0.25f);
			}
		});
		// The flag change is posted to the UI thread, so the looper is idled before the window
		// attributes are checked.
		activity.runOnUiThreadWithFlag(true);
		Game.idle();
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		assertEquals(0.25f, lp.screenBrightness, 0.0001);
		assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		activity.runOnUiThreadWithFlag(false);
		Game.idle();
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void licenceCheckIsRefused() throws Exception {
		GameActivity activity = Game.start();
		Game.onGlThread(activity, new Runnable() {
			public void run() {
				// The salt here is exactly 20 characters, so the check runs and is refused.
				Cocos2dxHelper.requestUrlsFromGP("01234567890123456789", "key");
			}
		});
		// The answer arrives asynchronously, hence the long wait.
		EngineRecord.Call call = EngineRecord.await("nativeRequestUrlsFromGPCallback", 5000);
		assertEquals(false, call.args[0]);
		assertEquals("GooglePlay LicenseChecker:dontAllow! reason:561", ((String[]) call.args[1])[0]);
		// a salt that is not 20 bytes fails before any check
		EngineRecord.clear();
		Game.onGlThread(activity, new Runnable() {
			public void run() {
				Cocos2dxHelper.requestUrlsFromGP("short", "key");
			}
		});
		call = EngineRecord.await("nativeRequestUrlsFromGPCallback", 5000);
		assertArrayEquals(new String[]{"the length of the param salts is not be 20!"}, (String[]) call.args[1]);
	}

	@Test
	public void advertisingIdFromThePlayServicesService() throws Exception {
		GameActivity activity = Game.start();
		// Registers AdvertisingIdService as the answer to the Play services bind intent, so the
		// helper's bind connects.
		Intent bind = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
		AdvertisingIdService service = Robolectric.setupService(AdvertisingIdService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.google.android.gms", AdvertisingIdService.class.getName()), service.onBind(bind));
		Game.onGlThread(activity, new Runnable() {
			public void run() {
				Cocos2dxHelper.getAdvertisingId();
			}
		});
		EngineRecord.Call call = EngineCalls.await("nativeGetAdvertisingIdCallback");
		assertEquals(true, call.args[0]);
		// A successful answer carries an id of 36 characters.
		assertEquals(36, ((String) call.args[1]).length());
	}

	@Test
	public void advertisingIdWithoutPlayServicesReportsTheError() throws Exception {
		GameActivity activity = Game.start();
		// Makes the bind fail, so the helper answers false with an "error:" message.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
		Game.onGlThread(activity, new Runnable() {
			public void run() {
				Cocos2dxHelper.getAdvertisingId();
			}
		});
		EngineRecord.Call call = EngineCalls.await("nativeGetAdvertisingIdCallback");
		assertEquals(false, call.args[0]);
		assertTrue(((String) call.args[1]).startsWith("error:"));
	}

	@Test
	public void screenRecordingAsksForCapture() throws Exception {
		GameActivity activity = Game.start();
		Game.onGlThread(activity, new Runnable() {
			public void run() {
				Cocos2dxHelper.startScreenRecording(RuntimeEnvironment.getApplication().getCacheDir() + "/rec.mp4");
			}
		});
		// Recording starts by asking Android for screen capture with REQUEST_CODE_SCREENRECORDING,
		// and the recorder exists before any answer.
		assertEquals(Cocos2dxActivity.REQUEST_CODE_SCREENRECORDING, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		assertNotNull(Cocos2dxHelper.mScreenRecorder);
		activity.onActivityResult(Cocos2dxActivity.REQUEST_CODE_SCREENRECORDING, Activity.RESULT_CANCELED, null);
		// A cancelled request is logged with its result code, 0 for RESULT_CANCELED.
		assertTrue(EngineRecord.named("nativeLogToEngine").toString().contains("ScreenRecorder-->capture denied:0"));
	}

	@Test
	public void keyValueStore() throws Exception {
		Game.start();
		// Called on the test thread; a missing key returns the given default.
		assertEquals("none", Cocos2dxHelper.getStringForKey("k", "none"));
		Cocos2dxHelper.setStringForKey("k", "v");
		assertEquals("v", Cocos2dxHelper.getStringForKey("k", "none"));
	}
}
