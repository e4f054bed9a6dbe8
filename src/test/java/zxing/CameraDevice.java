package zxing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubs.engine.EngineRecord;
import zxing.permission.PermissionPrefs;

/**
 * The device of the camera tests: a back and a front camera, the storage and camera grants, the
 * surfaces that come into being, and the pictures the cameras and the gallery hold (made here,
 * with a QR code encoded by zxing core).
 */
public final class CameraDevice {

	public static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	private static final Map<EncodeHintType, Object> UTF8 = Collections.singletonMap(EncodeHintType.CHARACTER_SET, (Object) "UTF-8");

	private CameraDevice() {
	}

	/**
	 * A back camera (id 0) and a front camera (id 1); the permissions granted or not; the ringer on
	 * vibrate (so the scanner does not start its beep player, which never gets a sound: a device's
	 * player reports that as an error event, Robolectric's fails).
	 */
	public static void setUp(boolean granted) {
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		ShadowCamera.clearCameraInfo();
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(1, front);
		if (granted) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		} else {
			shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
		}
	}

	/** No permission group has been asked for yet (the record PermissionController keeps). */
	public static void neverAsked(Context context) {
		PermissionPrefs.getInstance(context).setRequested(Manifest.permission_group.CAMERA, false);
		PermissionPrefs.getInstance(context).setRequested(Manifest.permission_group.STORAGE, false);
	}

	/** The view gets its surface, as the window system gives it. */
	public static void createSurface(SurfaceView view) {
		SurfaceHolder holder = view.getHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		idle();
	}

	/** A preview frame (NV21, the camera's preview size): white, with the QR code of text in the middle when text is given. */
	public static byte[] frame(Camera camera, String text) throws WriterException {
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] data = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(data, 0, size.width * size.height, (byte) 255);
		Arrays.fill(data, size.width * size.height, data.length, (byte) 128);
		if (text != null) {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, UTF8);
			int left = (size.width - matrix.getWidth()) / 2;
			int top = (size.height - matrix.getHeight()) / 2;
			for (int y = 0; y < matrix.getHeight(); y++) {
				for (int x = 0; x < matrix.getWidth(); x++) {
					data[(top + y) * size.width + left + x] = (byte) (matrix.get(x, y) ? 0 : 255);
				}
			}
		}
		return data;
	}

	/** A PNG image of width x height in dir: white, with a QR code of text (side codeSize) in the middle when text is given. */
	public static File image(File dir, int width, int height, String text, int codeSize) throws WriterException, IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, 0xffffff);
			}
		}
		if (text != null) {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, codeSize, codeSize, UTF8);
			int left = (width - matrix.getWidth()) / 2;
			int top = (height - matrix.getHeight()) / 2;
			for (int y = 0; y < matrix.getHeight(); y++) {
				for (int x = 0; x < matrix.getWidth(); x++) {
					image.setRGB(left + x, top + y, matrix.get(x, y) ? 0 : 0xffffff);
				}
			}
		}
		File file = new File(dir, "picked_" + width + "x" + height + ".png");
		ImageIO.write(image, "png", file);
		return file;
	}

	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown TextView under root reading text, or null. */
	public static TextView findText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the main thread (with its frames) while worker threads go on, until done holds or 5 s pass. */
	public static boolean idleUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(10);
			idle();
		}
		return true;
	}

	/** The newest call of the native name, running the main thread until it comes (null after 5 s). */
	public static EngineRecord.Call engineCall(String name) throws Exception {
		idleUntil(() -> !EngineRecord.named(name).isEmpty());
		List<EngineRecord.Call> calls = EngineRecord.named(name);
		return calls.isEmpty() ? null : calls.get(calls.size() - 1);
	}

	/** Runs what is due on the main thread, layout passes included. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}
