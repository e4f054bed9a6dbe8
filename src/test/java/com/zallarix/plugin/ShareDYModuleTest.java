/*
 * Drives ShareDYModule's micro-video recording through doMiscFunc on the game's GL thread and
 * reads the reply the engine gets through nativeOnMiscResult. In full-screen mode the module
 * starts RecorderActivity for result with request code 23, and the test feeds a result back. Video
 * metadata and a frame are registered with the shadow media retriever, and the thumbnail file is
 * then expected to have content. Inline mode adds a view to the module's layout. Bad parameters
 * come back as code 1 with an error message.
 */
package com.zallarix.plugin;

import static com.zallarix.plugin.IAPPluginTest.create;
import static com.zallarix.plugin.IAPPluginTest.received;
import static com.zallarix.plugin.IAPPluginTest.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.zallarix.mengjing.gp.GameActivity;
import com.zallarix.recoderlib.activity.RecorderActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Hashtable;

import host.Game;
import stubs.engine.EngineRecord;

/** Micro-video recording through ShareDYModule.doMiscFunc: full screen, answered with request 23, and inline. */
@RunWith(RobolectricTestRunner.class)
public class ShareDYModuleTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private GameActivity game;
	private ShareDYModule module;

	@Before
	public void setUp() throws Exception {
		game = Game.start();
		module = create(game, "com/zallarix/plugin/ShareDYModule");
	}

	/**
	 * Runs doMiscFunc with the given pairs and returns the result table, the third argument of
	 * nativeOnMiscResult. The record is cleared first so an earlier reply is never the one read.
	 */
	private Hashtable record(final String... keyValues) throws Exception {
		EngineRecord.clear();
		Game.onGlThread(game, new Runnable() {
			public void run() {
				module.doMiscFunc(table(keyValues));
			}
		});
		return (Hashtable) received("nativeOnMiscResult")[2];
	}

	@Test
	public void fullScreenRecordingReportsTheVideo() throws Exception {
		// The clips directory does not exist yet, and the test later checks that the module
		// created it.
		final String video = new File(folder.getRoot(), "clips/a.mp4").getPath();
		final File thumb = new File(folder.getRoot(), "a.jpg");
		// Registered for this exact path: width 64, height 48, a 2000 ms duration, and a frame at
		// 1,000,000 microseconds, which is one second into the clip.
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ShadowMediaMetadataRetriever.addFrame(video, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		Game.onGlThread(game, new Runnable() {
			public void run() {
				module.doMiscFunc(table("type", "recordMicroVideo", "videoPath", video, "fullscreen", "1", "recordTime", "7.9",
						"saveThumbPath", thumb.getPath()));
			}
		});
		assertTrue(new File(folder.getRoot(), "clips").isDirectory());
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(RecorderActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(23, started.requestCode);
		// The recorder answers with result code 23 and small_recorder_result 0, which the module
		// reports as code 0 with the video path.
		shadowOf(game).receiveResult(started.intent, 23, new Intent().putExtra("small_recorder_result", 0));
		Object[] done = received("nativeOnMiscResult");
		assertEquals("com/zallarix/plugin/ShareDYModule", done[0]);
		assertEquals(0, done[1]);
		assertEquals(table("errMsg", "Success!", "videoPath", video), done[2]);
		assertTrue(thumb.length() > 0);

		EngineRecord.clear();
		// A cancelled result with no data is reported as code 2 with an empty video path. The same
		// started intent is reused because only the result matters.
		shadowOf(game).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		Object[] cancelled = received("nativeOnMiscResult");
		assertEquals(2, cancelled[1]);
		assertEquals(table("errMsg", "Cancel!", "videoPath", ""), cancelled[2]);
	}

	@Test
	public void secondInlineRecordingReplacesTheFirst() throws Exception {
		final String video = new File(folder.getRoot(), "b.mp4").getPath();
		// Two inline recordings on one module leave a single child view, so the second replaces
		// the first instead of stacking.
		for (int i = 0; i < 2; i++) {
			Game.onGlThread(game, new Runnable() {
				public void run() {
					module.doMiscFunc(table("type", "recordMicroVideo", "videoPath", video));
				}
			});
		}
		assertEquals(1, module.relativeLayout.getChildCount());
	}

	@Test
	public void recordingParameterErrors() throws Exception {
		// An empty table has no type and gives code 1. A known type without videoPath gets its own
		// message.
		assertEquals("empty valid type", record().get("errMsg"));
		assertEquals(1, received("nativeOnMiscResult")[1]);
		assertEquals("params error:videoPath null", record("type", "recordMicroVideo").get("errMsg"));
	}
}
