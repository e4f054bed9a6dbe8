/*
 * Drives the video recorder that the game opens through ShareDYModule's recordMicroVideo call,
 * with shadow cameras and a microphone that plays a tone in real time. Tests press and release the
 * start button with synthetic touch events and push NV21 preview frames for a span of wall time.
 * They then check the activity result, the MP4 file's first box and the engine's
 * nativeOnMiscResult callback. With fullscreen "1" the game starts RecorderActivity for a result;
 * with "0" the recorder is added to the game's own frame layout.
 */
package com.zallarix.recoderlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.mengjing.gp.GameActivity;
import com.zallarix.plugin.ShareDYModule;
import com.zallarix.recoderlib.ResourceIds;
import com.zallarix.recoderlib.api.RecorderLauncher;
import com.zallarix.recoderlib.util.RecordParameters;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Hashtable;

import host.Game;
import stubs.engine.EngineRecord;
import zxing.CameraDevice;

@RunWith(RobolectricTestRunner.class)
public class RecorderActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private GameActivity game;
	private String videoPath;

	/** A back camera (0) and a front camera (1); a microphone that hears a tone in real time. */
	@Before
	public void setUp() throws Exception {
		CameraDevice.setUp(true);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					// A sine of amplitude 8000, with a period of about 63 samples (2π × 10).
					data[offset + i] = (short) (8000 * Math.sin(i / 10.0));
				}
				// Sleeps as long as the samples last at 44100 Hz, for example 4410 samples for 100
				// ms, and never less than 1 ms, so audio arrives at a real-time pace.
				pause(Math.max(1, size * 1000L / 44100));
				return size;
			}
		});
		game = Game.start();
		videoPath = new File(folder.getRoot(), "video/take.mp4").getPath();
	}

	@After
	public void tearDown() {
		ShadowAudioRecord.clearSource();
	}

	private void record(String fullscreen, String seconds) throws Exception {
		final Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("type", "recordMicroVideo");
		info.put("fullscreen", fullscreen);
		info.put("videoPath", videoPath);
		info.put("recordTime", seconds);
		// doMiscFunc runs on the game's GL thread, the thread the engine calls it from.
		Game.onGlThread(game, new Runnable() {
			public void run() {
				new ShareDYModule(game).doMiscFunc(info);
			}
		});
	}

	private RecorderActivity openRecorder(String seconds) throws Exception {
		record("1", seconds);
		// The fullscreen request started RecorderActivity for a result; its intent is taken from
		// the shadow and used to build the activity through setup().
		Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
		RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, intent).setup().get();
		// Robolectric makes no surfaces, so the preview's surface is created by hand before
		// recording.
		makeSurfaces(recorder.findViewById(ResourceIds.IdRes.camera_preview));
		return recorder;
	}

	/** The preview's surface comes into being, as the window system makes it. */
	private static void makeSurfaces(View preview) {
		CameraDevice.createSurface(CameraDevice.find(preview, SurfaceView.class));
	}

	private static void touch(View button, int action, float x, float y) {
		// The coordinates are relative to the button: (10, 10) lies on it, and y = -5000 is far
		// above it.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		Game.idle();
	}

	/** Preview frames (NV21) for millis of wall time; the progress ticks run as they come. */
	private static void film(Camera camera, long millis) {
		long end = System.currentTimeMillis() + millis;
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds width × height luma bytes and half as many chroma bytes; a 640 × 480 preview
		// needs 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		int n = 0;
		while (System.currentTimeMillis() < end) {
			for (int i = 0; i < size.width * size.height; i++) {
				// Only the luma plane changes, by 4 per frame, so that each frame differs from the
				// last.
				frame[i] = (byte) (i + n * 4);
			}
			shadowOf(camera).invokePreviewCallback(frame);
			n++;
			// About 25 frames a second. Game.idle runs the progress ticks posted to the main
			// looper between frames.
			pause(40);
			Game.idle();
		}
	}

	private static String head(File file) throws Exception {
		RandomAccessFile in = new RandomAccessFile(file, "r");
		byte[] b = new byte[8];
		in.readFully(b);
		in.close();
		// In an MP4 file, bytes 4 to 7 are the type of the first box; a file that opens with an
		// ftyp box reads "ftyp".
		return new String(b, 4, 4, "US-ASCII");
	}

	@Test
	public void fullScreenTakeWritesVideoAndAnswersZero() throws Exception {
		RecorderActivity recorder = openRecorder("10");
		View start = recorder.findViewById(ResourceIds.IdRes.startBtn);
		touch(start, MotionEvent.ACTION_DOWN, 10, 10);
		// 1300 ms of frames is longer than the one-second minimum that the next test falls short
		// of.
		film(recorder.engine.getCamera(), 1300);
		touch(start, MotionEvent.ACTION_UP, 10, 10);

		assertTrue(recorder.isFinishing());
		assertEquals(23, shadowOf(recorder).getResultCode());
		assertEquals(0, shadowOf(recorder).getResultIntent().getIntExtra("small_recorder_result", -1));
		File video = new File(videoPath);
		assertTrue(video.length() > 1000);
		assertEquals("ftyp", head(video));

		// Hands the result back to the game, which reports to the engine: args[1] is 0 on success,
		// and args[2] holds the video path.
		shadowOf(game).receiveResult(recorder.getIntent(), shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
		EngineRecord.Call done = EngineRecord.await("nativeOnMiscResult", 2000);
		assertEquals(0, done.args[1]);
		assertEquals(videoPath, ((Hashtable<?, ?>) done.args[2]).get("videoPath"));
	}

	@Test
	public void takeUnderOneSecondShowsToastAndStays() throws Exception {
		RecorderActivity recorder = openRecorder("10");
		View start = recorder.findViewById(ResourceIds.IdRes.startBtn);
		touch(start, MotionEvent.ACTION_DOWN, 10, 10);
		// 300 ms is under one second, so release shows the toast and the activity stays open.
		film(recorder.engine.getCamera(), 300);
		touch(start, MotionEvent.ACTION_UP, 10, 10);

		assertFalse(recorder.isFinishing());
		assertEquals(recorder.getString(ResourceIds.StringRes.less_than_1s), ShadowToast.getTextOfLatestToast());
		assertFalse(recorder.engine.isRecording());
	}

	@Test
	public void timeLimitEndsTheTakeWithSuccess() throws Exception {
		RecorderActivity recorder = openRecorder("1");
		View start = recorder.findViewById(ResourceIds.IdRes.startBtn);
		touch(start, MotionEvent.ACTION_DOWN, 10, 10);
		// With recordTime "1", the time limit finishes the take while the button is still held.
		// The later ACTION_UP then finds the file already written.
		film(recorder.engine.getCamera(), 1400);

		assertTrue(recorder.isFinishing());
		assertEquals(0, shadowOf(recorder).getResultIntent().getIntExtra("small_recorder_result", -1));
		touch(start, MotionEvent.ACTION_UP, 10, 10);
		assertEquals("ftyp", head(new File(videoPath)));
	}

	@Test
	public void dragOffAndReleaseCancelsButStays() throws Exception {
		RecorderActivity recorder = openRecorder("10");
		View start = recorder.findViewById(ResourceIds.IdRes.startBtn);
		touch(start, MotionEvent.ACTION_DOWN, 10, 10);
		film(recorder.engine.getCamera(), 1200);
		// Dragging far off the button and releasing there cancels the take, and the button's text
		// returns to hold_shot.
		touch(start, MotionEvent.ACTION_MOVE, 10, -5000);
		touch(start, MotionEvent.ACTION_UP, 10, -5000);

		assertFalse(recorder.isFinishing());
		assertFalse(recorder.engine.isRecording());
		assertEquals(recorder.getString(ResourceIds.StringRes.hold_shot), ((TextView) start).getText().toString());
	}

	@Test
	public void pressAfterACancelledOneStopsAndSaves() throws Exception {
		RecorderActivity recorder = openRecorder("10");
		View start = recorder.findViewById(ResourceIds.IdRes.startBtn);
		touch(start, MotionEvent.ACTION_DOWN, 10, 10);
		touch(start, MotionEvent.ACTION_MOVE, 10, -5000);
		touch(start, MotionEvent.ACTION_UP, 10, -5000);
		// A fresh press after the cancelled one records and saves as a first press would.
		touch(start, MotionEvent.ACTION_DOWN, 10, 10);
		film(recorder.engine.getCamera(), 1300);
		touch(start, MotionEvent.ACTION_UP, 10, 10);

		assertTrue(recorder.isFinishing());
		assertEquals(0, shadowOf(recorder).getResultIntent().getIntExtra("small_recorder_result", -1));
		assertEquals("ftyp", head(new File(videoPath)));
	}

	@Test
	public void takeThatCannotStartReportsNoSuccess() throws Exception {
		RecordParameters parameters = new RecordParameters();
		// A file in a directory that the test never creates.
		parameters.setRecorderPath(new File(folder.getRoot(), "missing/take.mp4").getPath());
		Intent intent = new Intent(game, RecorderActivity.class).putExtra("recorder_paras", parameters);
		RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, intent).setup().get();
		makeSurfaces(recorder.findViewById(ResourceIds.IdRes.camera_preview));
		View start = recorder.findViewById(ResourceIds.IdRes.startBtn);
		touch(start, MotionEvent.ACTION_DOWN, 10, 10);
		film(recorder.engine.getCamera(), 1300);
		touch(start, MotionEvent.ACTION_UP, 10, 10);

		assertFalse(recorder.isFinishing());
		assertFalse(recorder.engine.isRecording());
	}

	@Test
	public void cancelAnswersMinusOneAndSwitchOpensTheOtherCamera() throws Exception {
		RecorderActivity recorder = openRecorder("10");
		// Switching opens camera 1, the front camera set up in setUp.
		recorder.findViewById(ResourceIds.IdRes.tv_switch).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(recorder.useFrontCamera);

		recorder.findViewById(ResourceIds.IdRes.cancel).performClick();
		assertTrue(recorder.isFinishing());
		assertEquals(23, shadowOf(recorder).getResultCode());
		assertEquals(-1, shadowOf(recorder).getResultIntent().getIntExtra("small_recorder_result", 0));
	}

	@Test
	public void inlineTakeOverTheGameWritesVideoAndRemovesTheRecorder() throws Exception {
		record("0", "10");
		// The inline recorder is added as the last child of the game's frame layout; its first
		// child holds the preview and buttons.
		RelativeLayout container = (RelativeLayout) ((ViewGroup) game.getFrameLayout()).getChildAt(game.getFrameLayout().getChildCount() - 1);
		View half = container.getChildAt(0);
		makeSurfaces(half.findViewById(ResourceIds.IdRes.camera_preview));
		View start = half.findViewById(ResourceIds.IdRes.startBtn);
		touch(start, MotionEvent.ACTION_DOWN, 10, 10);
		// No preview frames are fed here; only real time passes before release.
		pause(1300);
		Game.idle();
		touch(start, MotionEvent.ACTION_UP, 10, 10);

		// On success the static recorder manager is cleared and the container is detached from the
		// game's layout.
		assertEquals(null, ShareDYModule.m_recorderManager);
		assertEquals(null, container.getParent());
		assertTrue(new File(videoPath).length() > 0);
		assertEquals(0, EngineRecord.await("nativeOnMiscResult", 2000).args[1]);
	}

	@Test
	public void secondInlineRecorderReplacesTheFirst() throws Exception {
		RecordParameters parameters = new RecordParameters();
		parameters.setRecorderPath(videoPath);
		RelativeLayout container = new RelativeLayout(game);
		RecorderLauncher launcher = new RecorderLauncher();
		launcher.attachToLayout(game, container, null, parameters);
		// Attaching to the same container twice leaves only one recorder in it.
		launcher.attachToLayout(game, container, null, parameters);

		assertEquals(1, container.getChildCount());
	}

	/** Real time passes (Robolectric's SystemClock.sleep only moves its own clock). */
	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so that the caller's thread still sees the interruption.
			Thread.currentThread().interrupt();
		}
	}
}
