/*
 * Tests the QR scanner the engine opens with openQRScanView. The game starts it for result with
 * code 103, the test builds it from that intent, and the scanner's result code and intent are
 * handed back to the game. The test then reads nativeOpenQRScanViewCallback from EngineRecord. The
 * cases cover a code in a camera frame, gallery images given through a faked media store cursor,
 * cancel, the torch, and a denied camera.
 */
package zxing.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;

import com.zallarix.mengjing.gp.GameActivity;

import host.Game;

import org.evtevel.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import stubs.engine.EngineRecord;
import zxing.CameraDevice;
import zxing.camera.CameraManager;

/** The engine's QR scan: camera frames, a picked image, cancel, torch and a denied camera. */
@RunWith(RobolectricTestRunner.class)
public class QrScanActivityTest {
	private GameActivity game;
	/**
	 * The game's request, kept so the scanner's answer can be returned against the same intent.
	 */
	private ShadowActivity.IntentForResult request;
	private QrScanActivity scanner;

	/** The engine opens the scanner; the scanner screen starts as Android starts it. */
	private void open(boolean granted) throws Exception {
		game = Game.start();
		CameraDevice.setUp(granted);
		CameraDevice.neverAsked(game);
		Game.onGlThread(game, new Runnable() {
			public void run() {
				Cocos2dxHelper.openQRScanView();
			}
		});
		request = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(103, request.requestCode);
		// setup() takes the scanner through create, start and resume, as Android would.
		scanner = Robolectric.buildActivity(QrScanActivity.class, request.intent).setup().get();
		CameraDevice.idle();
	}

	/** The scanner's answer goes back to the game, which tells the engine. */
	private EngineRecord.Call answer() throws Exception {
		// Decoding goes on off the main thread, so the main thread is run until the scanner
		// finishes itself, for at most 5 s.
		assertTrue(CameraDevice.idleUntil(() -> scanner.isFinishing()));
		// Hands the scanner's result code and intent to the game as the answer to its request.
		shadowOf(game).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		return CameraDevice.engineCall("nativeOpenQRScanViewCallback");
	}

	private View root() {
		return scanner.getWindow().getDecorView();
	}

	@After
	public void tearDown() {
		// The scanner's camera is held by the shared CameraManager, so it is closed after each
		// test.
		CameraManager.getInstance().closeDriver();
	}

	@Test
	public void codeInCameraFrameGoesToEngine() throws Exception {
		open(true);
		assertNotNull(CameraDevice.findText(root(), "摄像头加载中..."));
		CameraDevice.createSurface(CameraDevice.find(root(), SurfaceView.class));
		// The loading text is hidden once the preview surface exists.
		assertNull(CameraDevice.findText(root(), "摄像头加载中..."));
		Camera camera = CameraManager.getInstance().getCamera();
		// The frame carries the URL's non-ASCII text, encoded as UTF-8 by CameraDevice.frame.
		shadowOf(camera).invokePreviewCallback(CameraDevice.frame(camera, "https://example.org/扫码"));

		EngineRecord.Call call = answer();
		assertEquals(Arrays.asList(true, "https://example.org/扫码"), Arrays.asList(call.args));
		// After a successful scan the camera is released.
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void cancelTellsEngine() throws Exception {
		open(true);
		CameraDevice.findText(root(), "取消").performClick();

		EngineRecord.Call call = answer();
		// Cancel is reported as false with a lowercase "cancel!".
		assertEquals(Arrays.asList(false, "cancel!"), Arrays.asList(call.args));
	}

	/** Picks a gallery image through the system picker. */
	private void pick(File image) throws Exception {
		// "_data" is the media store column holding the file's path.
		pick("_data", image.getAbsolutePath());
	}

	/** Picks a gallery image whose media store row has this one column. */
	private RoboCursor pick(String column, String value) throws Exception {
		((View) CameraDevice.findText(root(), "相册").getParent()).performClick();
		// The click goes to the parent of the "相册" text, and the picker is expected with request
		// code 1000.
		ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
		assertEquals(1000, pick.requestCode);
		// The URI is made up; the content resolver answers it with the one-row cursor set here.
		Uri uri = Uri.parse("content://gallery.example/images/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(column));
		cursor.setResults(new Object[][]{{value}});
		shadowOf(scanner.getContentResolver()).setCursor(uri, cursor);
		shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		CameraDevice.idle();
		return cursor;
	}

	@Test
	public void codeInPickedImageGoesToEngine() throws Exception {
		open(true);
		// large, but square and a small file: decoded as it is, without shrinking
		pick(CameraDevice.image(scanner.getCacheDir(), 1000, 1000, "picked code", 700));

		EngineRecord.Call call = answer();
		assertEquals(Arrays.asList(true, "picked code"), Arrays.asList(call.args));
		// An image from the gallery is marked with type 1 in the result intent.
		assertEquals(1, shadowOf(scanner).getResultIntent().getIntExtra("type", -1));
	}

	@Test
	public void pickedImageWithoutCodeKeepsScanning() throws Exception {
		open(true);
		// A 400 by 400 image without a code shows a toast and leaves the scanner running.
		pick(CameraDevice.image(scanner.getCacheDir(), 400, 400, null, 0));

		assertEquals("未能识别出二维码信息", ShadowToast.getTextOfLatestToast());
		assertFalse(scanner.isFinishing());
	}

	@Test
	public void pickedImageWithoutAPathKeepsScanning() throws Exception {
		open(true);
		// The cursor has only a display name and no path column.
		RoboCursor cursor = pick("_display_name", "code.png");

		// The cursor is closed even when no path can be read from it.
		assertTrue(cursor.isClosed());
		assertEquals("未能识别出二维码信息", ShadowToast.getTextOfLatestToast());
		assertFalse(scanner.isFinishing());
	}

	@Test
	public void lightTogglesTorch() throws Exception {
		open(true);
		CameraDevice.createSurface(CameraDevice.find(root(), SurfaceView.class));
		Camera camera = CameraManager.getInstance().getCamera();
		Camera.Parameters parameters = camera.getParameters();
		// The camera has to advertise torch mode, and setParameters applies that, before the light
		// button can switch it.
		parameters.set("flash-mode-values", "off,torch");
		camera.setParameters(parameters);
		// Clicks go to the parent of the "开灯" text.
		View light = (View) CameraDevice.findText(root(), "开灯").getParent();

		light.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		// Turning on the torch switches the label to "关灯"; a second click turns the flash off and
		// restores "开灯".
		assertNotNull(CameraDevice.findText(root(), "关灯"));
		light.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertNotNull(CameraDevice.findText(root(), "开灯"));
	}

	@Test
	public void deniedCameraShowsNoScanner() throws Exception {
		open(false);
		// With permissions denied in open, the scanner asks for them when it starts.
		ShadowActivity.PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
		assertNotNull(asked);
		// Every requested permission is answered as denied.
		int[] denied = new int[asked.requestedPermissions.length];
		Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
		scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);

		assertEquals("请检查摄像头权限", ShadowToast.getTextOfLatestToast());
		// The scanning hint is never shown; a toast asks the player to check the camera
		// permission.
		assertNull(CameraDevice.findText(root(), "将取景框对准二维码即可自动扫描"));
	}
}
