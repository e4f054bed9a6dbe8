package com.zallarix.speech;

import android.util.Log;

import com.zallarix.speech.recorder.AudioRecorder;
import com.zallarix.speech.recorder.PlaybackSession;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameRecorder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Voice messages. The engine records the microphone to an AMR file (streaming the PCM to it as it
 * comes) and plays such files back; results reach the engine through the native on* methods.
 */
public class SimpleSpeechEngineJava {

    private static final String TAG = "SimpleSpeechEngineJava";
    private static SimpleSpeechEngineJava instance = null;

    private final AudioRecorder recorder = new AudioRecorder();
    private final PlaybackSession playback = new PlaybackSession();

    public static synchronized SimpleSpeechEngineJava getInstance() {
        if (instance == null) {
            instance = new SimpleSpeechEngineJava();
        }
        return instance;
    }

    /**
     * Records the microphone until static_StopRecord, then saves it as AMR at path.
     */
    public static int static_StartRecord(String path) {
        return getInstance().recorder.startRecording(path);
    }

    public static int static_StopRecord() {
        return getInstance().recorder.stop();
    }

    /**
     * Plays an AMR (or other media) file; its end is reported with nativeOnPlayComplete.
     */
    public static int static_StartPlay(String path) {
        return getInstance().playback.play(path);
    }

    public static int static_StopPlay() {
        return getInstance().playback.stop();
    }

    public void onRecordData(byte[] data, int length, Object extra) {
        nativeOnRecordData(data, length);
    }

    /**
     * Encodes 8 kHz 16-bit mono little-endian PCM to AMR-NB (12.2 kbit/s) at path.
     */
    public int changePcmDataToEncAmrAndSave(byte[] pcm, int length, String path) {
        // A direct buffer: FFmpeg reads the samples from native memory.
        ByteBuffer bytes = ByteBuffer.allocateDirect(length).order(ByteOrder.LITTLE_ENDIAN);
        bytes.put(pcm, 0, length).flip();
        ShortBuffer samples = bytes.asShortBuffer();
        FFmpegFrameRecorder amr = new FFmpegFrameRecorder(path, 1);
        amr.setFormat("amr");
        amr.setAudioCodec(avcodec.AV_CODEC_ID_AMR_NB);
        amr.setSampleRate(8000);
        amr.setAudioBitrate(12200);
        try {
            amr.start();
            amr.recordSamples(8000, 1, samples);
            amr.stop();
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "amr encoding failed " + e);
            return -1;
        } finally {
            try {
                amr.release();
            } catch (Exception e) {
                Log.e(TAG, "amr release failed " + e);
            }
        }
    }

    public void onRecordSave(String path) {
        nativeOnRecordSave(path);
    }

    public void onPlayComplete() {
        nativeOnPlayComplete();
    }

    private static native void nativeOnRecordData(byte[] data, int length);

    private static native void nativeOnRecordSave(String path);

    private static native void nativeOnPlayComplete();
}
