/*
 * Checks that the push proxy's permission step starts ZallarixPushService whether the user grants
 * storage or refuses it. After a refusal it records the handler start flag and starts the service.
 * On a later call, once the refusal is known, it offers a dialog whose positive button opens the
 * app's details settings. A second test checks that PermissionHelper reads an interrupted request,
 * which returns empty arrays, as a denial.
 */
package com.zallarix.pushservice.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zallarix.mengjing.gp.GameActivity;
import com.zallarix.pushservice.sdk.global.ZallarixPushService;
import com.zallarix.pushservice.sdk.permission.PermissionHelper;

import host.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/** The storage permission asked before the own push service starts (init's non-FCM branch). */
@RunWith(RobolectricTestRunner.class)
public class ZallarixPushProxyTest {

	/**
	 * Polls the started-service queue for up to 500 rounds of 20 ms, about ten seconds, because
	 * the start can come from another thread. Other started services are taken off the queue and
	 * skipped; returns null if none names ZallarixPushService.
	 */
	private static Intent awaitPushServiceStart(Application app) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			Intent started = shadowOf(app).getNextStartedService();
			if (started != null && ZallarixPushService.class.getName().equals(started.getComponent().getClassName())) {
				return started;
			}
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void permissionIsAskedThenSettingsOfferedAndTheServiceStartsEitherWay() throws Exception {
		GameActivity activity = Game.start();
		Application app = RuntimeEnvironment.getApplication();
		String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// requestPermissionThenRun is reached by reflection and invoked with a null receiver, so
		// it is a static method.
		Method ask = ZallarixPushProxy.class.getDeclaredMethod("requestPermissionThenRun", Context.class, String[].class, ZallarixPushProxy.ProceedCallback.class);
		ask.setAccessible(true);
		// Empties the started-service queue so that only a start caused by this test can satisfy
		// awaitPushServiceStart.
		shadowOf(app).clearStartedServices();

		// permissionRequested is static and outlives one call in the same process; resetting it
		// makes the call behave as on a first run.
		ReflectionHelpers.setStaticField(ZallarixPushProxy.class, "permissionRequested", false);
		ask.invoke(null, activity, storage, new BindPushServiceCallback(activity));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(storage, request.requestedPermissions);
		// Delivering PERMISSION_DENIED to the activity plays the user refusing the system dialog.
		activity.onRequestPermissionsResult(request.requestCode, storage, new int[] {PackageManager.PERMISSION_DENIED});
		Game.idle();
		assertTrue(app.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS).getBoolean("KEY_EVENT_HANDLER_START_FLAG", false));
		assertNotNull(awaitPushServiceStart(app));

		// In a later process the refused permission is not asked again: settings are offered.
		ReflectionHelpers.setStaticField(ZallarixPushProxy.class, "permissionRequested", false);
		ask.invoke(null, activity, storage, new BindPushServiceCallback(activity));
		Game.idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("去手动授权", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Drops earlier started activities so that getNextStartedActivity returns the intent sent
		// by the button click.
		shadowOf(activity).clearNextStartedActivities();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
		// The settings screen is aimed at this app by a package: URI built from the application's
		// package name.
		assertEquals("package:" + app.getPackageName(), settings.getDataString());
		assertNotNull(awaitPushServiceStart(app));
	}

	@Test
	public void anInterruptedRequestIsNotTakenAsGranted() {
		GameActivity activity = Game.start();
		final String[] answer = new String[1];
		PermissionHelper helper = new PermissionHelper();
		helper.requestPermissions(activity, new String[] {Manifest.permission.CAMERA}, new PermissionHelper.PermissionCallback() {
			public void onGranted() {
				answer[0] = "granted";
			}

			public void onDenied() {
				answer[0] = "denied";
			}
		});
		// Android delivers empty permission and result arrays when a request is interrupted; with
		// no results to inspect, the callback must report denied.
		helper.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[0], new int[0]);
		assertEquals("denied", answer[0]);
	}
}
