/*
 * Drives the voice engine's static entry points as the engine would, on the GL thread of a started
 * GameActivity whose bind to the voice service is answered by a real VoiceEngineService, and
 * checks the calls EngineRecord shows the engine receiving back. Tests log in with static_Init
 * before any other engine call, and those that check heartbeats, statistics or audio routing also
 * start a call. Time for timers and playback is moved with the main looper's clock, while the
 * microphone source sleeps in real time. setUp resets the engine's static state so nothing carries
 * over between tests.
 */
package com.zallarix.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zallarix.audio.manager.VoiceManager;
import com.zallarix.audio.service.VoiceEngineService;
import com.zallarix.mengjing.gp.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import host.Game;
import stubs.engine.EngineRecord;

@RunWith(RobolectricTestRunner.class)
public class VoiceEngineJavaTest {

	/**
	 * Holds the WAV files written by wav(); JUnit deletes the folder after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private GameActivity game;
	/**
	 * Kept so the headset test can read the AudioManager from the same service context that routes
	 * the sound.
	 */
	private VoiceEngineService service;

	/** The voice engine service answers the bind GameActivity makes, as Android would connect it. */
	@Before
	public void setUp() {
		// Engine state is static, so an earlier test's login or call would otherwise still be
		// active here.
		VoiceEngineJava.destroyEngine();
		// Drops the TelephonyManager that PhoneInterruptListener keeps statically, so none is left
		// over from an earlier test.
		PhoneInterruptListener.telephonyManager = null;
		Application app = RuntimeEnvironment.getApplication();
		// Granted here so the phone-state listener can be set up, which the ringing test relies
		// on.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Intent bind = new Intent(VoiceManager.SERVICE_ACTION).setPackage(app.getPackageName());
		// The service must exist before the bind is registered, because its onBind binder is what
		// the bind is answered with.
		service = Robolectric.setupService(VoiceEngineService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, VoiceEngineService.class), service.onBind(bind));
		// Started last, so the activity's bind finds the registered service; Game.start also
		// clears the engine record.
		game = Game.start();
	}

	@After
	public void tearDown() {
		// Removes a microphone source a test installed, so later tests read the default source.
		ShadowAudioRecord.clearSource();
	}

	/**
	 * Runs the call on the GL thread through Game.onGlThread, which waits up to 10 seconds and
	 * then idles the main looper; an exception inside call comes back wrapped in an
	 * ExecutionException.
	 */
	private <T> T engine(Callable<T> call) throws Exception {
		return Game.onGlThread(game, call);
	}

	private int login() throws Exception {
		return engine(new Callable<Integer>() {
			public Integer call() {
				// Returns 0 on success; the 4242 given here is expected back as the second
				// argument of AuthResult.
				return VoiceEngineJava.static_Init(1, "app-7", 0x7f000001, 8000, 0, 4242, "", 0, 0, 3, 0, 0, 0, 2);
			}
		});
	}

	private int startCall(final int room) throws Exception {
		return engine(new Callable<Integer>() {
			public Integer call() {
				// The room id is the third argument; heartbeats and statistics report it back, and
				// "user-9" reappears in CallStatistic.
				return VoiceEngineJava.static_StartCall(1, 2, room, 60, "session-1", "user-9", 3, 0, 4, "127.0.0.1", 1, "main", 0);
			}
		});
	}

	/**
	 * Moves the main looper's clock forward and runs every task that falls due, which is what
	 * drives the engine's timers.
	 */
	private static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void callLogsInBeatsAndEndsWithItsStatistics() throws Exception {
		assertEquals(0, login());
		EngineRecord.Call auth = EngineRecord.await("AuthResult", 1000);
		assertEquals(0, auth.args[0]);
		assertEquals(4242, auth.args[1]);

		assertEquals(0, startCall(77));
		// Two seconds is enough for at least one heartbeat to fall due.
		later(2000);
		EngineRecord.Call beat = EngineRecord.await("HeartBeatStatus", 1000);
		assertEquals(77, beat.args[0]);
		// A timeout of 0 only looks at what is already recorded, so traffic must have been
		// reported with the heartbeat.
		assertNotNull(EngineRecord.await("NetworkTrafic", 0));
		assertEquals("1.0.0", engine(new Callable<String>() {
			public String call() {
				return VoiceEngineJava.static_GetFileVersion();
			}
		}));
		assertEquals(0, (int) engine(new Callable<Integer>() {
			public Integer call() {
				return VoiceEngineJava.static_SetCodecReset(77, 6, 0);
			}
		}));

		assertEquals(0, (int) engine(new Callable<Integer>() {
			public Integer call() {
				return VoiceEngineJava.static_StopCall(77);
			}
		}));
		// Stopping the call makes the engine report its statistics with the room (77) and the user
		// id given to startCall.
		EngineRecord.Call stats = EngineRecord.await("CallStatistic", 1000);
		assertEquals(77, stats.args[0]);
		assertEquals(2, stats.args[2]);
		assertEquals(6, stats.args[3]);
		assertEquals("user-9", stats.args[4]);
		assertFalse(VoiceEngineJava.callActive);
	}

	@Test
	public void queryRepliesAreParsedAndAFailedQueryThrows() throws Exception {
		login();
		startCall(5);
		later(1500);
		// The timestamp follows the looper clock: 1500 ms moved by later() gives 1500.
		assertEquals(1500, (int) engine(new Callable<Integer>() {
			public Integer call() {
				return VoiceEngineJava.static_GetPlayTimestamp(0, 0);
			}
		}));
		assertEquals(1, (int) engine(new Callable<Integer>() {
			public Integer call() {
				return VoiceEngineJava.static_GetAudioPktState(0);
			}
		}));
		engine(new Callable<Integer>() {
			public Integer call() {
				return VoiceEngineJava.static_EnablePlay(0, 5);
			}
		});
		// EnablePlay(0, 5) turns off reception for the room, so the packet state read next falls
		// from 1 to 0.
		assertEquals(0, EngineRecord.await("AudioPacketRxStatus", 1000).args[1]);
		assertEquals(0, (int) engine(new Callable<Integer>() {
			public Integer call() {
				return VoiceEngineJava.static_GetAudioPktState(0);
			}
		}));

		// With the engine gone the query gets no reply, and parsing that empty answer as a number
		// fails.
		VoiceEngineJava.destroyEngine();
		try {
			engine(new Callable<Integer>() {
				public Integer call() {
					return VoiceEngineJava.static_GetPlayTimestamp(0, 0);
				}
			});
			// Reached only if the query returned, which fails the test.
			assertTrue("no reply must throw", false);
		} catch (java.util.concurrent.ExecutionException e) {
			// FutureTask wraps what call threw, so the NumberFormatException is the cause of the
			// ExecutionException.
			assertTrue(e.getCause() instanceof NumberFormatException);
		}
	}

	/**
	 * Writes a canonical 44-byte WAV header for 16-bit mono PCM at 8000 Hz (16000 bytes a second,
	 * 2-byte frames) followed by dataBytes of silence; reverseBytes turns DataOutputStream's
	 * big-endian writes into the format's little-endian fields.
	 */
	private String wav(int dataBytes) throws Exception {
		File file = folder.newFile("tone.wav");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		out.writeBytes("RIFF");
		// The RIFF size counts everything after this field: the 36 header bytes left plus the
		// data.
		out.writeInt(Integer.reverseBytes(36 + dataBytes));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(8000));
		out.writeInt(Integer.reverseBytes(16000));
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(dataBytes));
		out.write(new byte[dataBytes]);
		out.close();
		return file.getPath();
	}

	@Test
	public void wavPlaysPausesAndEndsWithItsPath() throws Exception {
		login();
		// 8000 data bytes at 16000 bytes a second last 0.5 s of playback.
		final String path = wav(8000);
		assertEquals(0, (int) engine(new Callable<Integer>() {
			public Integer call() {
				return VoiceEngineJava.static_PlayWav(path, 80, 0);
			}
		}));
		// 300 ms played before the pause, 200 ms are left.
		later(300);
		engine(new Callable<Integer>() {
			public Integer call() {
				return VoiceEngineJava.static_PauseWav(1);
			}
		});
		// While paused, a full second passes without the end being reached.
		later(1000);
		assertNull(EngineRecord.await("WavePlayEnd", 0));
		engine(new Callable<Integer>() {
			public Integer call() {
				return VoiceEngineJava.static_PauseWav(0);
			}
		});
		// 300 ms before the pause plus 250 ms after it exceed the 500 ms the file lasts, so the
		// end is reported with the file's path.
		later(250);
		assertEquals(path, EngineRecord.await("WavePlayEnd", 1000).args[0]);
		// Playback has already ended, so there is nothing left to stop.
		assertEquals(-1, (int) engine(new Callable<Integer>() {
			public Integer call() {
				return VoiceEngineJava.static_StopWav();
			}
		}));
		// A directory is not a playable file and is refused with -1.
		assertEquals(-1, (int) engine(new Callable<Integer>() {
			public Integer call() {
				return VoiceEngineJava.static_PlayWav(folder.getRoot().getPath(), 80, 0);
			}
		}));
	}

	@Test
	public void recordDataStreamsMicrophonePcm() throws Exception {
		// Each read fills the odd byte of every two-byte sample with a nonzero value, so the level
		// measured from the microphone rises above 0.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i + 1 < size; i += 2) {
					data[offset + i + 1] = (byte) (i % 64);
				}
				// Sleeps in real time so the reading thread does not spin through reads while the
				// test waits.
				pause(5);
				return size;
			}
		});
		login();
		assertEquals(0, (int) engine(new Callable<Integer>() {
			public Integer call() {
				return VoiceEngineJava.static_StartRecordData(100);
			}
		}));
		EngineRecord.Call data = EngineRecord.await("RecordData", 2000);
		// Each RecordData call reports 640 as its second argument.
		assertEquals(640, data.args[1]);
		assertTrue(engine(new Callable<Integer>() {
			public Integer call() {
				return VoiceEngineJava.static_GetMicVolLevel();
			}
		}) > 0);
		assertEquals(0, (int) engine(new Callable<Integer>() {
			public Integer call() {
				return VoiceEngineJava.static_StopRecordData();
			}
		}));
		// StopRecordCall reports -1 here: only data recording was started, not a call recording.
		assertEquals(-1, (int) engine(new Callable<Integer>() {
			public Integer call() {
				return VoiceEngineJava.static_StopRecordCall(0);
			}
		}));
	}

	@Test
	public void phoneRingingReachesTheEngineLog() throws Exception {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow delivers the state change to the registered listener once the main looper
		// runs.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		Game.idle();
		assertNotNull(EngineRecord.await("nativeLogToEngine", 0));
		boolean logged = false;
		// Other log lines can be recorded too, so any one of the calls may carry the interrupt
		// message.
		for (EngineRecord.Call call : EngineRecord.named("nativeLogToEngine")) {
			logged |= "static_rtOnPhoneInterrupt new start".equals(call.args[0]);
		}
		assertTrue(logged);
	}

	@Test
	public void headsetTakesTheSoundOffTheSpeakerUntilUnplugged() throws Exception {
		login();
		startCall(3);
		engine(new Callable<Integer>() {
			public Integer call() {
				return VoiceEngineJava.static_SetSwitchSpeaker(1);
			}
		});
		// Speaker state is set on this AudioManager, so the assertions read it here.
		AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

		Application app = RuntimeEnvironment.getApplication();
		// A plugged headset (state 1) takes the sound off the speaker and is reported to the
		// engine as device 1.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		Game.idle();
		assertFalse(audio.isSpeakerphoneOn());
		assertEquals(1, EngineRecord.await("DeviceResult", 1000).args[0]);

		// Unplugging (state 0) turns the speaker back on and is reported as device 2.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		Game.idle();
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals(2, EngineRecord.await("DeviceResult", 1000).args[0]);
	}

	@Test
	public void bluetoothHeadsetGetsScoAgainInALaterCall() throws Exception {
		// A one-element array, so the anonymous AudioManager can count calls into a local it may
		// only capture as final.
		final int[] scoStarts = new int[1];
		// The counting AudioManager replaces the audio service of the application's base context
		// before login and the call.
		Application app = RuntimeEnvironment.getApplication();
		((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService(Context.AUDIO_SERVICE, new AudioManager(app) {
			@Override
			public void startBluetoothSco() {
				scoStarts[0]++;
			}
		});
		// The same broadcast is sent in both calls; each call must react to it with its own SCO
		// start.
		Intent connected = new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
				.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED);
		login();
		startCall(3);
		app.sendBroadcast(connected);
		Game.idle();
		assertEquals(1, scoStarts[0]);

		// Ending call 3 and starting call 4 must not keep the earlier Bluetooth state from
		// starting SCO again.
		engine(new Callable<Integer>() {
			public Integer call() {
				return VoiceEngineJava.static_StopCall(3);
			}
		});
		startCall(4);
		app.sendBroadcast(connected);
		Game.idle();
		assertEquals(2, scoStarts[0]);
	}

	/** Real time passes (Robolectric's SystemClock.sleep only moves its own clock). */
	private static void pause(long millis) {
		// The microphone source runs on the engine's recording thread, so this waits in real time.
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception cleared.
			Thread.currentThread().interrupt();
		}
	}
}
