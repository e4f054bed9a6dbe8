/*
 * Tests PermissionController.requestPermissions through a callback that appends "granted" or
 * "denied" to outcomes; the list's string form is what each test compares. setUp denies the camera
 * and storage permissions, clears the record of groups asked before, and drains started
 * activities. After that, getNextStartedActivity shows only what the test itself triggers. Three
 * cases are checked: permissions already granted, a request answered by handleRequestResult, and a
 * group refused before, which shows a dialog pointing to the app's settings.
 */
package zxing.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.zallarix.mengjing.gp.GameActivity;

import host.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import zxing.CameraDevice;

/** Granted, asked and answered, and refused before (the settings dialog). */
@RunWith(RobolectricTestRunner.class)
public class PermissionControllerTest {
	private static final String[] CAMERA = {Manifest.permission.CAMERA};
	private GameActivity activity;
	private final PermissionController controller = new PermissionController();
	private final List<String> outcomes = new ArrayList<String>();
	private final PermissionController.PermissionCallback callback = new PermissionController.PermissionCallback() {
		public void onGranted() {
			outcomes.add("granted");
		}

		public void onDenied() {
			outcomes.add("denied");
		}
	};

	@Before
	public void setUp() {
		activity = Game.start();
		CameraDevice.setUp(false);
		CameraDevice.neverAsked(activity);
		// Empties the queue of started activities left over from starting the game.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
	}

	@Test
	public void grantedNeedsNoRequest() {
		shadowOf(activity.getApplication()).grantPermissions(CAMERA);
		// Taken before the call, so assertSame can show that no new permission request was made.
		ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
		controller.requestPermissions(activity, CAMERA, callback);

		assertEquals("[granted]", outcomes.toString());
		assertSame(before, shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void answerGrantsOnlyWhenAllAreGranted() {
		controller.requestPermissions(activity, CAMERA, callback);
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		// the answer says granted, but the permission is not: denied
		controller.handleRequestResult(asked.requestCode, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});

		controller.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, callback);
		asked = shadowOf(activity).getLastRequestedPermission();
		// The grant is given before the answer arrives, because the outcome follows the
		// permission's real state, not the answer's result codes.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// An answer with a request code one higher is ignored: only the matching answer adds
		// "granted", after the earlier "denied".
		controller.handleRequestResult(asked.requestCode + 1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		controller.handleRequestResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

		assertEquals("[denied, granted]", outcomes.toString());
	}

	@Test
	public void refusedBeforeOffersSettings() {
		// Marks the camera group as asked before, so the request shows the settings dialog instead
		// of asking the system.
		PermissionPrefs.getInstance(activity).setRequested(Manifest.permission_group.CAMERA, true);
		controller.requestPermissions(activity, CAMERA, callback);

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("相机 权限申请被拒绝，请到 “应用信息 -> 权限” 中授予！", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Game.idle();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// The settings page is the app details screen, with data "package:" plus the package name.
		assertEquals("package:" + activity.getPackageName(), settings.getDataString());

		// A second request shows the dialog again, and this time the negative button is pressed.
		controller.requestPermissions(activity, CAMERA, callback);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Game.idle();
		// Both rounds report denied: the first after the player is sent to settings, the second
		// after refusing the dialog.
		assertEquals("[denied, denied]", outcomes.toString());
		// The negative button starts no settings page.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
