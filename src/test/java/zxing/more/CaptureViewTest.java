/*
 * Tests the face scan that Cocos2dxHelper.initExtend opens over the game: shooting and confirming
 * a crop, closing, retaking, switching camera, the game's pause and resume, and a photo picked
 * from the gallery. setUp launches the game through a controller so tests can drive the lifecycle.
 * It sets the device to have both cameras with permissions granted, opens the scan, and creates
 * the preview surface. Buttons are found and clicked by their shown text. Results are read from
 * nativeOnFaceScanCallback in EngineRecord and from the camera held by CameraManager's single
 * instance.
 */
package zxing.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtevel.extend.FaceScanManager;
import com.zallarix.mengjing.gp.GameActivity;

import host.Game;

import org.evtevel.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.Arrays;

import stubs.engine.EngineRecord;
import zxing.CameraDevice;
import zxing.camera.CameraManager;

/** The engine's face scan: shoot, crop and save; close; retake; switch camera; the game's pause and resume; a picked photo. */
@RunWith(RobolectricTestRunner.class)
public class CaptureViewTest {
	/**
	 * Kept so gamePauseAndResumeReachCamera can pause and resume the game activity.
	 */
	private ActivityController<GameActivity> controller;
	private GameActivity game;

	/** The engine starts the face scan and the preview's surface comes up. */
	@Before
	public void setUp() throws Exception {
		controller = Game.launch();
		game = controller.get();
		CameraDevice.setUp(true);
		CameraDevice.neverAsked(game);
		Game.onGlThread(game, new Runnable() {
			public void run() {
				Cocos2dxHelper.initExtend();
			}
		});
		CameraDevice.idle();
		// The preview surface is found under the whole window and created here. Every test that
		// expects a camera or a preview relies on this step.
		CameraDevice.createSurface(CameraDevice.find(root(), ImageSurfaceView.class));
	}

	@After
	public void tearDown() {
		// Tears down the scan, runs what it posts, and only then closes whatever camera the shared
		// CameraManager still holds.
		FaceScanManager.destroy();
		CameraDevice.idle();
		CameraManager.getInstance().closeDriver();
	}

	/**
	 * The decor view covers views added anywhere in the window, including the overlay the scan
	 * lives in.
	 */
	private View root() {
		return game.getWindow().getDecorView();
	}

	private View text(String text) {
		return CameraDevice.findText(root(), text);
	}

	/** 拍照 takes the next preview frame, which opens the editor. */
	private void shoot() throws Exception {
		Camera camera = CameraManager.getInstance().getCamera();
		text("拍照").performClick();
		// A plain white frame is enough, since taking a shot needs no code in the picture.
		shadowOf(camera).invokePreviewCallback(CameraDevice.frame(camera, null));
		// The editor opens after worker threads finish, so the main thread is run for up to 5 s
		// until its "确定" button is shown.
		assertTrue(CameraDevice.idleUntil(() -> text("确定") != null));
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void croppedShotGoesToEngine() throws Exception {
		// The loading text is already gone, because setUp created the surface.
		assertNull(text("摄像头加载中..."));
		assertNotNull(text("请将面部对准框中参考线"));
		shoot();
		assertNotNull(text("移动、旋转照片与参考线对准"));
		text("确定").performClick();

		EngineRecord.Call call = CameraDevice.engineCall("nativeOnFaceScanCallback");
		assertEquals(true, call.args[0]);
		String path = (String) call.args[1];
		// The saved crop's path must end in crop_ followed by digits and .jpg, and the file must
		// not be empty.
		assertTrue(path, path.matches(".*/crop_\\d+\\.jpg"));
		assertTrue(new File(path).length() > 0);
		CameraDevice.idle();
		// The extra idle must not bring a second callback.
		assertEquals(1, EngineRecord.named("nativeOnFaceScanCallback").size());
		assertNull(text("确定"));
	}

	@Test
	public void closeTellsEngineCancel() throws Exception {
		Camera camera = CameraManager.getInstance().getCamera();
		text("关闭").performClick();

		EngineRecord.Call call = CameraDevice.engineCall("nativeOnFaceScanCallback");
		// Closing reports false with "Cancel!" and releases the camera the scan had opened.
		assertEquals(Arrays.asList(false, "Cancel!"), Arrays.asList(call.args));
		assertTrue(shadowOf(camera).isReleased());
		assertNull(text("拍照"));
	}

	@Test
	public void captureWithoutRetakeLetsTheFlashFire() throws Exception {
		// Makes the camera advertise the flash modes off and auto.
		CameraManager.getInstance().getCamera().getParameters().set("flash-mode-values", "off,auto");
		// Closes the scan from setUp, then shows a new CaptureView with disableCancel options in
		// its own layout on the game's frame layout.
		text("关闭").performClick();
		CameraDevice.idle();
		RelativeLayout layout = new RelativeLayout(game);
		game.getFrameLayout().addView(layout);
		CaptureView capture = new CaptureView(game);
		capture.setOptions(new ImageEditConfig().disableCancel());
		capture.show(layout, null);
		CameraDevice.idle();
		CameraDevice.createSurface(CameraDevice.find(layout, ImageSurfaceView.class));

		// Without a retake, the flash mode ends up auto.
		assertEquals(Camera.Parameters.FLASH_MODE_AUTO, CameraManager.getInstance().getCamera().getParameters().getFlashMode());
	}

	@Test
	public void retakeReturnsToPreview() throws Exception {
		shoot();
		text("重拍").performClick();
		CameraDevice.idle();

		assertNull(text("确定"));
		// The camera is fetched again because the shot released the earlier one.
		assertTrue(shadowOf(CameraManager.getInstance().getCamera()).isPreviewing());
	}

	@Test
	public void switchOpensOtherCamera() throws Exception {
		text("切换").performClick();

		// Id 1 is the front camera registered by CameraDevice.setUp.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(CameraManager.getInstance().getCamera()).isPreviewing());
	}

	@Test
	public void gamePauseAndResumeReachCamera() throws Exception {
		Camera camera = CameraManager.getInstance().getCamera();
		// Pausing the game releases the camera; resuming plus an idle gets a previewing camera
		// back from CameraManager.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		controller.resume();
		CameraDevice.idle();
		assertTrue(shadowOf(CameraManager.getInstance().getCamera()).isPreviewing());
	}

	@Test
	public void pickedPhotoOpensEditor() throws Exception {
		text("相册").performClick();
		ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
		// The gallery is asked for with request code 1000.
		assertEquals(1000, pick.requestCode);
		// A 300 by 300 white PNG with no code, written to the cache dir.
		File photo = CameraDevice.image(game.getCacheDir(), 300, 300, null, 0);
		shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		CameraDevice.idle();

		assertNotNull(text("确定"));
		// While a picked photo is edited, no camera is held.
		assertNull(CameraManager.getInstance().getCamera());
	}
}
