/*
 * Checks what GameActivity hands to the engine when Android talks to it: new intents from other
 * apps, answers to permission requests and to pick, crop, scan and capture screens, broadcasts of
 * battery and network state, and low-memory notices. Each test starts the activity through Game,
 * triggers the engine's request on the GL thread where the engine would make it, then feeds the
 * answer to the activity directly and reads the resulting native call from EngineRecord. Calls
 * arrive asynchronously, so most checks wait with EngineCalls.await.
 */
package org.evtevel.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;

import com.zallarix.mengjing.gp.GameActivity;

import host.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import zxing.scan.QrScanActivity;

import stubs.engine.EngineRecord;

/** What the activity hands to the engine: intents, answers of other screens, device state. */
@RunWith(RobolectricTestRunner.class)
public class Cocos2dxActivityTest {

	@Test
	public void openedFromAnotherAppPassesItsDataOnTheGlThread() throws Exception {
		// The first intent has an empty appData and must produce no call; only the second reaches
		// the engine, as checked by the count below.
		ActivityController<GameActivity> game = Game.launch();
		game.newIntent(new Intent().putExtra("sourceApp", "com.other").putExtra("appData", ""));
		game.newIntent(new Intent().putExtra("sourceApp", "com.other").putExtra("appData", "level=3"));
		EngineRecord.Call call = EngineCalls.await("nativeOnOpenURL");
		// Arguments arrive as appData first and source app second.
		assertArrayEquals(new Object[]{"level=3", "com.other"}, call.args);
		assertTrue(call.thread.startsWith("GLThread"));
		assertEquals(1, EngineRecord.named("nativeOnOpenURL").size());
	}

	@Test
	public void permissionRequestAndAnswer() throws Exception {
		GameActivity activity = Game.start();
		final String[] perms = {"android.permission.CAMERA"};
		Game.onGlThread(activity, new Runnable() {
			public void run() {
				Cocos2dxHelper.requestPermissions(perms);
			}
		});
		// The request goes from the GL thread to the activity, which asks Android with request
		// code 1003.
		assertEquals(1003, shadowOf(activity).getLastRequestedPermission().requestCode);
		// Cleared so the two answers below are the first and second calls in the record.
		EngineRecord.clear();
		activity.onRequestPermissionsResult(1003, perms, new int[]{0});
		// 0 is PackageManager.PERMISSION_GRANTED, passed on unchanged.
		assertArrayEquals(new int[]{0}, (int[]) EngineRecord.named("nativeOnRequestPermissionsResult").get(0).args[1]);
		// an interrupted request answers no results: each permission is reported as -2
		activity.onRequestPermissionsResult(1003, perms, new int[0]);
		assertArrayEquals(new int[]{-2}, (int[]) EngineRecord.named("nativeOnRequestPermissionsResult").get(1).args[1]);
		// Nothing granted the camera, so the check reports PERMISSION_DENIED (-1).
		assertEquals(-1, Cocos2dxHelper.checkSelfPermission("android.permission.CAMERA"));
	}

	@Test
	public void deviceInfoComesThroughTheBroadcastThenFromTheCache() throws Exception {
		GameActivity activity = Game.start();
		Runnable ask = new Runnable() {
			public void run() {
				Cocos2dxHelper.getDeviceInfo();
			}
		};
		Game.onGlThread(activity, ask);
		// The first request is answered through a broadcast, with true as the first argument.
		EngineRecord.Call first = EngineCalls.await("nativeDeviceInfo");
		assertNotNull(first);
		assertEquals(true, first.args[0]);
		// Cleared so the await below sees only the answer served from the cache, which must carry
		// the same data.
		EngineRecord.clear();
		Game.onGlThread(activity, ask);
		EngineRecord.Call second = EngineCalls.await("nativeDeviceInfo");
		assertEquals(first.args[1], second.args[1]);
	}

	@Test
	public void batteryAndNetworkStateReachTheEngine() throws Exception {
		GameActivity activity = Game.start();
		// A level of 30 on a scale of 60 is stored as a percentage: 30 * 100 / 60 = 50.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
				.putExtra(BatteryManager.EXTRA_SCALE, 60).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		// Runs the broadcast receiver, which only updates the static fields once the main looper
		// is idled.
		Game.idle();
		assertEquals(50f, Cocos2dxActivity.sBatteryLevel, 0.001);
		assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, Cocos2dxActivity.sBatteryStatus);

		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertNotNull(EngineCalls.await("nativeNetworkChanged"));
	}

	@Test
	public void qrScanOpensTheScannerAndPassesItsAnswer() throws Exception {
		GameActivity activity = Game.start();
		Game.onGlThread(activity, new Runnable() {
			public void run() {
				Cocos2dxHelper.openQRScanView();
			}
		});
		// The scanner started for a result is answered with a URL, as the scan screen would.
		Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(QrScanActivity.class.getName(), scanner.getComponent().getClassName());
		shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", "http://x").putExtra("type", 1));
		// Request code 103 reaches the same QR handler; the null data here and the cancel after it
		// give the second and third calls.
		activity.onActivityResult(103, Activity.RESULT_OK, null);
		activity.onActivityResult(103, Activity.RESULT_CANCELED, null);
		assertArrayEquals(new Object[]{true, "http://x"}, EngineRecord.named("nativeOpenQRScanViewCallback").get(0).args);
		// no extras still count as success, with "error!"
		assertArrayEquals(new Object[]{true, "error!"}, EngineRecord.named("nativeOpenQRScanViewCallback").get(1).args);
		assertArrayEquals(new Object[]{false, "cancel!"}, EngineRecord.named("nativeOpenQRScanViewCallback").get(2).args);
	}

	@Test
	public void pickedPhotoPathGoesToTheEngine() throws Exception {
		final GameActivity activity = Game.start();
		Game.onGlThread(activity, new Runnable() {
			public void run() {
				Cocos2dxHelper.getImage(false, false, 0, 0, null);
			}
		});
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		File photo = new File(activity.getCacheDir(), "p.png");
		// Request code 101 carries the pick answer; a file URI yields its path.
		activity.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(photo.getPath(), EngineCalls.await("nativeGetImageCallback").args[0]);
		// a cancelled pick reports no path
		EngineRecord.clear();
		activity.onActivityResult(101, Activity.RESULT_CANCELED, null);
		assertEquals(null, EngineCalls.await("nativeGetImageCallback").args[0]);
	}

	@Test
	public void photoToCropStartsTheCropper() throws Exception {
		GameActivity activity = Game.start();
		Game.onGlThread(activity, new Runnable() {
			public void run() {
				// The two 64s are the crop size asked for, checked below as outputX.
				Cocos2dxHelper.getImage(false, true, 64, 64, "/tmp/none.png");
			}
		});
		shadowOf(activity).getNextStartedActivityForResult();
		// A picked content URI with cropping asked for starts the cropper instead of answering the
		// engine.
		activity.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(64, crop.getIntExtra("outputX", 0));
		// the cropper answering nothing reports no path
		activity.onActivityResult(102, Activity.RESULT_CANCELED, null);
		assertEquals(null, EngineCalls.await("nativeGetImageCallback").args[0]);
	}

	@Test
	public void lowMemoryNoticeGoesToTheEngine() throws Exception {
		GameActivity activity = Game.start();
		// Called directly, as Android would on low memory.
		activity.onLowMemory();
		assertNotNull(EngineCalls.await("nativeOnLowMemory"));
	}
}
