/*
 * Calls the speech engine's static entry points on the game's GL thread, as the engine does, with
 * a shadow microphone that gives 16-bit little-endian PCM at a real-time pace. While a recording
 * runs, it must stream data to the engine; on stop it must save an AMR file, but only if it heard
 * more than silence. Playback reports completion once the player's set duration has passed on the
 * main looper. A unit check covers the resampler's handling of 16000 Hz input.
 */
package com.zallarix.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zallarix.mengjing.gp.GameActivity;
import com.zallarix.speech.recorder.AudioRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.concurrent.Callable;

import host.Game;
import stubs.engine.EngineRecord;

@RunWith(RobolectricTestRunner.class)
public class SimpleSpeechEngineJavaTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private GameActivity game;

	/** A microphone that hears silence for its first reads, then a tone (or only silence). */
	private static void microphone(final boolean tone) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int reads = 0;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				reads++;
				for (int i = 0; i + 1 < size; i += 2) {
					// The first three reads are silent; later reads carry a sine of amplitude 6000
					// when tone is true, and zeros otherwise.
					short s = tone && reads > 3 ? (short) (6000 * Math.sin((reads * size + i) / 12.0)) : 0;
					// Low byte first, then high byte: little-endian 16-bit samples.
					data[offset + i] = (byte) s;
					data[offset + i + 1] = (byte) (s >> 8);
				}
				// Paces reads at 16000 bytes a second; 3200 bytes take 200 ms.
				pause(size * 1000L / 16000);
				return size;
			}
		});
	}

	@Before
	public void setUp() {
		game = Game.start();
	}

	@After
	public void tearDown() {
		ShadowAudioRecord.clearSource();
	}

	private int call(Callable<Integer> call) throws Exception {
		return Game.onGlThread(game, call);
	}

	@Test
	public void voiceMessageIsStreamedSavedAsAmrAndPlayedBack() throws Exception {
		microphone(true);
		final String path = new File(folder.getRoot(), "msg.amr").getPath();
		assertEquals(0, call(new Callable<Integer>() {
			public Integer call() {
				return SimpleSpeechEngineJava.static_StartRecord(path);
			}
		}));
		// Data reaches the engine while the recording is still running, before any stop.
		assertNotNull(EngineRecord.await("nativeOnRecordData", 2000));
		pause(500);
		call(new Callable<Integer>() {
			public Integer call() {
				return SimpleSpeechEngineJava.static_StopRecord();
			}
		});
		assertEquals(path, EngineRecord.await("nativeOnRecordSave", 5000).args[0]);
		byte[] head = new byte[6];
		RandomAccessFile amr = new RandomAccessFile(path, "r");
		amr.readFully(head);
		assertTrue(amr.length() > 100);
		amr.close();
		// "#!AMR\n" is the standard header of a single-channel AMR narrowband file.
		assertEquals("#!AMR\n", new String(head, "US-ASCII"));

		// ShadowMediaPlayer can only prepare a data source it knows; this gives the saved file a
		// 400 ms duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(400, 0));
		assertEquals(0, call(new Callable<Integer>() {
			public Integer call() {
				return SimpleSpeechEngineJava.static_StartPlay(path);
			}
		}));
		// A timeout of 0 checks that no completion has arrived yet, right after playback starts.
		assertNull(EngineRecord.await("nativeOnPlayComplete", 0));
		// Moves the main looper's clock 500 ms ahead, past the 400 ms duration, so the completion
		// callback runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNotNull(EngineRecord.await("nativeOnPlayComplete", 1000));
	}

	@Test
	public void silenceOnlyRecordingSavesNothing() throws Exception {
		microphone(false);
		final String path = new File(folder.getRoot(), "quiet.amr").getPath();
		call(new Callable<Integer>() {
			public Integer call() {
				return SimpleSpeechEngineJava.static_StartRecord(path);
			}
		});
		pause(400);
		call(new Callable<Integer>() {
			public Integer call() {
				return SimpleSpeechEngineJava.static_StopRecord();
			}
		});
		// Gives the stop time to finish before checking that no data was streamed and no file was
		// written.
		pause(300);
		assertNull(EngineRecord.await("nativeOnRecordData", 0));
		assertNull(EngineRecord.await("nativeOnRecordSave", 0));
		assertFalse(new File(path).exists());
	}

	@Test
	public void resamplingFrom16000KeepsEveryOtherOfAnOddNumberOfSamples() {
		// Six bytes are three 16-bit samples; the first and third are kept, and the middle one is
		// dropped.
		assertArrayEquals(new byte[] {1, 2, 5, 6}, AudioRecorder.resample(new byte[] {1, 2, 3, 4, 5, 6}, 16000));
	}

	/** Real time passes (Robolectric's SystemClock.sleep only moves its own clock). */
	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
