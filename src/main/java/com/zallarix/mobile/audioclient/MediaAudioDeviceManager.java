/*
 * Wraps the system AudioManager behind a lazily created shared instance. Enums pair readable names
 * with Android audio constants or plain indices for modes, streams, record and play devices,
 * record sources and format settings. Construction fetches the AudioManager from the given context
 * and ends the process when the context is null. getModeType and setModeType convert between
 * ModeType and the manager's integer mode. Each enum returns its number from toString, so string
 * conversion yields the number rather than the constant name.
 */
package com.zallarix.mobile.audioclient;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

/**
 * Lets lint treat the class as targeting API 11, where MODE_IN_COMMUNICATION and
 * VOICE_COMMUNICATION exist.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MediaAudioDeviceManager {

	private static String TAG = MediaAudioDeviceManager.class.getSimpleName();
	

	// single instance
	public static MediaAudioDeviceManager instance = null;
	
	// audio manager
	private AudioManager audioManager;
	
	// public const special models
	public static final String[] blockedModels = {"456789"};
	
	public static final String[] speakerModelNames = { "MI NOTE LTE", "MI NOTE Pro", "MI 4C", "MI 4W", "MI 4LTE", "MI 3", "MI 3C", "MI 3W", "MI 2S", "MI 2SC", "HM NOTE 1LTE", "HM NOTE 1LTEW", "HM NOTE 1LTETD", "M463C", "M463M", "M463U", 
		"m1 note", "m1 metal", "SM-T311",  
		"G621-TL00", "SM-G9009D", "SM-G9009W", "SM-G9008V", "SM-G9008W", "SM-G9006V", "SM-G9006W", "SM-G900F", 
		"NX511J",  "HM NOTE 1TD", "HM NOTE 1W", "HM NOTE 1S", "gucci", "MX4", "MX4 Pro", "X9077", "2014811", "2014812", "2014813", 
		"HUAWEI P7-L07", "PE-TL20","YQ601","m2 note", "HUAWEI P7-L09", "MX5", "G620-L75", "HUAWEI MT7-TL10", "HTC D816t", "OPPO R7", "LG-D857" };
		
	public static final String[] recordModelNames = {"GT-N5100", "GT-I9500", "MI 33", "GT-N7000", "GT-P5200", "Redmi Note 2", "Redmi Note 3", "GT-N7100", "Coolpad 8297D"};

	// enum ModeType
	public enum ModeType {
		/**
		 * -2 and -1 match AudioManager's MODE_INVALID and MODE_CURRENT; the other four take the
		 * framework's own mode constants 0 to 3.
		 */
		MODE_INVALID(-2), MODE_CURRENT(-1), MODE_NORMAL(AudioManager.MODE_NORMAL), MODE_RINGTONE(AudioManager.MODE_RINGTONE), MODE_IN_CALL(AudioManager.MODE_IN_CALL), MODE_IN_COMMUNICATION(AudioManager.MODE_IN_COMMUNICATION);
		private int nValue;

		/**
		 * Only 0, 1, 2 and 3 map back. Any other input gives MODE_INVALID.
		 * Any constant can serve as the receiver, since the result ignores it.
		 */
		public ModeType intToModeType(int number) {
			switch (number) {
			case AudioManager.MODE_NORMAL:
				return MODE_NORMAL;
			case AudioManager.MODE_RINGTONE:
				return MODE_RINGTONE;
			case AudioManager.MODE_IN_CALL:
				return MODE_IN_CALL;
			case AudioManager.MODE_IN_COMMUNICATION:
				return MODE_IN_COMMUNICATION;
			default:
				return MODE_INVALID;
			}

		}

		ModeType(int value) {
			this.nValue = value;
		}

		@Override
		public String toString() {
			// Returns the number, e.g. MODE_IN_CALL prints "2"; use name() for the constant's
			// name.
			return String.valueOf(nValue);
		}

		public int getValue() {
			return this.nValue;
		}
	}

	// enum VolumeStream
	public enum VolumeStream {
		/**
		 * 0x80000000 is Integer.MIN_VALUE, so DEFAULT.getValue() is -2147483648, far outside the
		 * stream constants' range.
		 */
		VOICE_CALL(AudioManager.STREAM_VOICE_CALL), MUSIC(AudioManager.STREAM_MUSIC), DEFAULT(0x80000000);
		private int nValue;

		VolumeStream(int value) {
			this.nValue = value;
		}

		@Override
		public String toString() {
			return String.valueOf(nValue);
		}

		public int getValue() {
			return this.nValue;
		}
	}

	// enum recoedDevice change device to record sound
	public enum RecordDevice {
		/**
		 * Values are this code's own indices 0 to 4, equal to each constant's ordinal, not
		 * AudioManager constants; reordering the list would change ordinal but not getValue.
		 */
		MIC_SPEAKERPHONE(0), MIC_EARPHONE(1), WIRED_HEADSET(2), WIRED_EARPIECE(3), BLUETOOTH_SCO(4);
		private int nValue;

		RecordDevice(int value) {
			this.nValue = value;
		}

		@Override
		public String toString() {
			return String.valueOf(nValue);
		}

		public int getValue() {
			return this.nValue;
		}
	}

	// enum playDevice change device to play sound
	public enum PlayDevice {
		/**
		 * Uses the same 0 to 4 numbering as RecordDevice, constant for constant.
		 */
		SPEAKERPHONE(0), EARPHONE(1), WIRED_HEADSET(2), WIRED_EARPIECE(3), BLUETOOTH_SCO(4);
		private int nValue;

		PlayDevice(int value) {
			this.nValue = value;
		}

		@Override
		public String toString() {
			return String.valueOf(nValue);
		}

		public int getValue() {
			return this.nValue;
		}
	}

	// enum playStream to control or play
	public enum PlayStream {
		VOICE_CALL(AudioManager.STREAM_VOICE_CALL), MUSIC(AudioManager.STREAM_MUSIC), RING(AudioManager.STREAM_RING);
		private int nValue;

		PlayStream(int value) {
			this.nValue = value;
		}

		@Override
		public String toString() {
			return String.valueOf(nValue);
		}

		public int getValue() {
			return this.nValue;
		}
	}

	public enum RecordSource {
		SOURCE_DEFAULT(MediaRecorder.AudioSource.DEFAULT), SOURCE_MIC(MediaRecorder.AudioSource.MIC), 
		SOURCE_VOICE_UPLINK(MediaRecorder.AudioSource.VOICE_UPLINK), 
		SOURCE_VOICE_DOWNLINK(MediaRecorder.AudioSource.VOICE_DOWNLINK),
		SOURCE_VOICE_CALL(MediaRecorder.AudioSource.VOICE_CALL), 
		SOURCE_CAMCORDER(MediaRecorder.AudioSource.CAMCORDER),
		SOURCE_VOICE_RECOGNITION(MediaRecorder.AudioSource.VOICE_RECOGNITION),
		/**
		 * Lint's InlinedApi warning is silenced. The int is copied into this class at compile
		 * time, so the enum loads even on devices older than the field.
		 */
		@SuppressLint("InlinedApi")
		SOURCE_VOICE_COMMUNICATION(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
		private int nValue;
		
		RecordSource(int value) {
			nValue = value;
		}
		
		@Override
		public String toString() {
			return String.valueOf(nValue);
		}

		public int getValue() {
			return nValue;
		}
	}

	public enum RecordSetting {
		/**
		 * Sample rates, a channel mask and encodings share one enum, so getValue means Hz for the
		 * rates and an AudioFormat constant for the rest.
		 */
		SAMPLE_RATE_8K(8000), SAMPLE_RATE_16K(16000), SAMPLE_RATE_22K05(22050), SAMPLE_RATE_44K1(44100), SAMPLE_RATE_48K(48000), CHANNEL_MONO(AudioFormat.CHANNEL_IN_MONO), BIT16(AudioFormat.ENCODING_PCM_16BIT), BIT8(AudioFormat.ENCODING_PCM_8BIT);
		private int nValue;

		RecordSetting(int value) {
			this.nValue = value;
		}

		@Override
		public String toString() {
			return String.valueOf(nValue);
		}

		public int getValue() {
			return this.nValue;
		}
	}

	public enum PlaySetting {
		SAMPLE_RATE_8K(8000), SAMPLE_RATE_16K(16000), SAMPLE_RATE_22K05(22050), SAMPLE_RATE_44K1(44100), SAMPLE_RATE_48K(48000),
		/**
		 * These are output channel masks, unlike RecordSetting's input mask CHANNEL_IN_MONO, so
		 * the two enums' channel values are not interchangeable.
		 */
		CHANNEL_MONO(AudioFormat.CHANNEL_OUT_MONO), CHANNEL_STRERO(AudioFormat.CHANNEL_OUT_STEREO), BIT16(AudioFormat.ENCODING_PCM_16BIT), BIT8(AudioFormat.ENCODING_PCM_8BIT);
		private int nValue;

		PlaySetting(int value) {
			this.nValue = value;
		}

		@Override
		public String toString() {
			return String.valueOf(nValue);
		}

		public int getValue() {
			return this.nValue;
		}
	}

	public ModeType getModeType() {
		// Reads the live mode on each call; nothing is cached here.
		return ModeType.MODE_CURRENT.intToModeType(audioManager.getMode());
	}

	
	
	// set mode type
	public void setModeType(ModeType nMode) {
		// The enum's int goes to setMode unchanged, so MODE_INVALID passes -2 and MODE_CURRENT
		// passes -1.
		int mode = nMode.getValue();
		if (audioManager != null) {
			audioManager.setMode(mode);
			Log.e(TAG, "mAM setModeType " + mode + "!" );
		} else {
			Log.e(TAG, "mAM is null!");
			// A null manager ends the whole process with status -1 instead of throwing.
			System.exit(-1);
		}
	}

	
	
	public static MediaAudioDeviceManager getInstance(Context context) {
		// The context is used only on the first call; later calls return the existing instance and
		// ignore their argument.
		if(instance == null) {
			instance = new MediaAudioDeviceManager(context);
		}
		return instance;
	}
	
	
	// the construction function
	public MediaAudioDeviceManager(Context context) {
		// init, creat a mAM
		init(context);
	}
	

	
	/**
	 * Must have run before any other method, since getModeType and setModeType both use
	 * audioManager.
	 */
	private void init(Context context) {
		if(context == null) {
			Log.e(TAG, "mAM is no _context");
			// Exits before getSystemService could be called on a null context.
			System.exit(-1);
		}
		Log.e(TAG, "mAM is no creat");
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		Log.e(TAG, "mAM is creat");
	}
}
