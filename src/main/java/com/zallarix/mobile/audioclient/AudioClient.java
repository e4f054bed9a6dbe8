package com.zallarix.mobile.audioclient;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/**
 * Audio routing of a voice call. While started it keeps the audio mode at in-communication and
 * routes to the loudspeaker only when asked and no wired or Bluetooth headset is on
 * (SpeakerRouteListener keeps that in step with headset events).
 */
public class AudioClient {

	static String TAG = "AudioClient";

	AudioManager mAudioManager = null;
	boolean mIsLoudSpeaker = false;
	boolean mIsHeadsetOn = false;
	boolean mIsBluetoothHeadsetOn = false;

	private final MediaAudioDeviceManager deviceManager;
	private final VoiceHeadsetMonitor headsetMonitor;
	private MediaAudioDeviceManager.ModeType previousMode = null;

	public AudioClient(Context context) {
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		deviceManager = MediaAudioDeviceManager.getInstance(context);
		headsetMonitor = new VoiceHeadsetMonitor(context);
		headsetMonitor.setListener(new SpeakerRouteListener(this));
	}

	/**
	 * Does nothing when already started.
	 */
	public void start() {
		if (previousMode != null) {
			return;
		}
		previousMode = deviceManager.getModeType();
		deviceManager.setModeType(MediaAudioDeviceManager.ModeType.MODE_IN_COMMUNICATION);
		try {
			headsetMonitor.start();
		} catch (SecurityException e) {
			// Without the Bluetooth grant only the Bluetooth headset proxy is missing; the
			// receiver is already registered.
			Log.w(TAG, "no Bluetooth headset proxy: " + e.getMessage());
		}
		setLoudSpeaker(mIsLoudSpeaker);
		Log.i(TAG, "start, previous mode " + previousMode);
	}

	/**
	 * Restores the mode found by start (normal if it had none). Does nothing when not started.
	 */
	public void stop() {
		if (previousMode == null) {
			return;
		}
		headsetMonitor.stop();
		deviceManager.setModeType(previousMode == MediaAudioDeviceManager.ModeType.MODE_INVALID
				? MediaAudioDeviceManager.ModeType.MODE_NORMAL : previousMode);
		previousMode = null;
		Log.i(TAG, "stop");
	}

	public void setLoudSpeaker(boolean on) {
		mIsLoudSpeaker = on;
		if (!mIsHeadsetOn && !mIsBluetoothHeadsetOn) {
			mAudioManager.setSpeakerphoneOn(on);
		}
	}
}
