package com.zallarix.audio.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.zallarix.audio.service.IVoiceEngine;

/**
 * Client of the voice engine service. It binds the service, hands it the Parcelable settings and
 * turns the service's VoiceEngineCallBack events into VoiceCallback calls. Each call method has
 * the meaning of the VoiceEngineJava entry point that calls it; until the service is connected
 * they return -1 (or null).
 */
public class VoiceManager {

    public interface VoiceCallback {
        void onAuthResult(int code, int result);
        void onHeartBeatStatus(int callId, int status, int delay);
        void onDeviceResult(int code, int result);
        void onCallStatistic(int callId, int code, int value, int extra, String info, String detail);
        void onNetworkTraffic(int callId, int[] sent, int[] received, int count);
        void onOppositeNetMonitor(int callId, int code, int value, float rate);
        void onSpeakingLevelStatus(int callId, int[] speakerIds, float[] levels, int count);
        void onRecordData(byte[] data, int length);
        void onAudioPacketRxStatus(int callId, int status);
        void onWavePlayEnd(String path);
    }

    /**
     * Action of the voice engine service, resolved in the app's own package.
     */
    public static final String SERVICE_ACTION = "com.zallarix.audio.VOICE_ENGINE";

    private static final String TAG = "VoiceManager";
    private static VoiceManager instance = null;

    private Context context = null;
    private boolean bound = false;
    IVoiceEngine engine = null;
    VoiceCallback callback = null;
    private VoiceHeadsetMonitor headsetMonitor = null;

    private final EngineCallBack engineCallBack = new EngineCallBack();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            engine = IVoiceEngine.Stub.asInterface(service);
            Log.i(TAG, "voice engine connected " + (engine != null));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            engine = null;
        }
    };

    private VoiceManager() {
    }

    public static VoiceManager getInstance() {
        if (instance == null) {
            instance = new VoiceManager();
        }
        return instance;
    }

    /**
     * Binds the service and starts watching headsets once; later calls only report whether the
     * binding stands.
     */
    public boolean bindService(Context ctx) {
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            Intent intent = new Intent(SERVICE_ACTION).setPackage(context.getPackageName());
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            headsetMonitor = new VoiceHeadsetMonitor(context);
            headsetMonitor.setListener(new HeadsetEvents());
            headsetMonitor.start();
        }
        return bound;
    }

    /**
     * Unbinds the service and stops watching headsets. The next getInstance makes a new manager.
     */
    public void unbindService() {
        if (headsetMonitor != null) {
            headsetMonitor.stop();
            headsetMonitor = null;
        }
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        engine = null;
        if (instance == this) {
            instance = null;
        }
    }

    public int initEngine(VoiceCallback callback, VoiceEngineConfig config) {
        this.callback = callback;
        return engine == null ? -1 : engine.init(config, engineCallBack);
    }

    public int release() {
        return engine == null ? -1 : engine.release();
    }

    public int pauseCall() {
        return engine == null ? -1 : engine.pause();
    }

    public int resumeCall() {
        return engine == null ? -1 : engine.resume();
    }

    public int sendCommand(int cmd, String args) {
        return engine == null ? -1 : engine.command(cmd, args);
    }

    public int setSpeakerphone(boolean on) {
        return engine == null ? -1 : engine.setSpeakerphone(on);
    }

    public String queryString(int type, String args) {
        return engine == null ? null : engine.query(type, args);
    }

    public int startCall(VoiceEngineCallParam param) {
        return engine == null ? -1 : engine.startCall(param);
    }

    /**
     * Stops the call callId.
     */
    public int stopCall(int callId) {
        return engine == null ? -1 : engine.stopCall(callId);
    }

    /**
     * Turns the microphone on or off.
     */
    public int enableMic(boolean on, int flags) {
        return engine == null ? -1 : engine.enableMic(on, flags);
    }

    /**
     * Turns playback of the call on or off.
     */
    public int enablePlay(boolean on, int callId, int flags) {
        return engine == null ? -1 : engine.enablePlay(on, callId, flags);
    }

    public int setPlayGain(float gain, int callId, int flags) {
        return engine == null ? -1 : engine.setPlayGain(gain, callId, flags);
    }

    public int setMicGain(float gain, int flags) {
        return engine == null ? -1 : engine.setMicGain(gain, flags);
    }

    /**
     * The users speaking in a call.
     */
    public String getSpeakers(int callId) {
        return engine == null ? null : engine.getSpeakers(callId);
    }

    /**
     * The microphone level, 0 to 1.
     */
    public float getMicLevel(int flags) {
        return engine == null ? 0 : engine.getMicLevel(flags);
    }

    /**
     * Plays a wav file at volume 0 to 1; its end is reported through VoiceCallback.onWavePlayEnd(path).
     */
    public int playSound(String path, float volume, int loop) {
        return engine == null ? -1 : engine.playWav(path, volume, loop);
    }

    /**
     * Pauses (true) or resumes (false) the wav file.
     */
    public int pauseWav(boolean paused) {
        return engine == null ? -1 : engine.pauseWav(paused);
    }

    /**
     * Stops the wav file.
     */
    public int stopWav() {
        return engine == null ? -1 : engine.stopWav();
    }

    /**
     * Starts streaming microphone PCM, at this gain, to VoiceCallback.onRecordData.
     */
    public int startRecordData(float gain) {
        return engine == null ? -1 : engine.startRecordData(gain);
    }

    /**
     * Stops streaming microphone PCM.
     */
    public int stopRecordData() {
        return engine == null ? -1 : engine.stopRecordData();
    }

    /**
     * Turns the service's events into VoiceCallback calls, pairing the methods by position.
     */
    class EngineCallBack extends VoiceEngineCallBack.VoiceEngineCallBackStub {
        @Override
        public void reportStatus(int code, int result) {
            if (callback != null) callback.onAuthResult(code, result);
        }

        @Override
        public void reportLevel(int callId, int status, int delay) {
            if (callback != null) callback.onHeartBeatStatus(callId, status, delay);
        }

        @Override
        public void reportCode(int code, int result) {
            if (callback != null) callback.onDeviceResult(code, result);
        }

        @Override
        public void reportDetail(int callId, int code, int value, int extra, String info, String detail) {
            if (callback != null) callback.onCallStatistic(callId, code, value, extra, info, detail);
        }

        @Override
        public void reportMessage(String path) {
            if (callback != null) callback.onWavePlayEnd(path);
        }

        @Override
        public void reportArrays(int callId, int[] sent, int[] received, int count) {
            if (callback != null) callback.onNetworkTraffic(callId, sent, received, count);
        }

        @Override
        public void reportGain(int callId, int code, int value, float rate) {
            if (callback != null) callback.onOppositeNetMonitor(callId, code, value, rate);
        }

        @Override
        public void reportSpectrum(int callId, int[] speakerIds, float[] levels, int count) {
            if (callback != null) callback.onSpeakingLevelStatus(callId, speakerIds, levels, count);
        }

        @Override
        public void reportBuffer(byte[] data, int length) {
            if (callback != null) callback.onRecordData(data, length);
        }

        @Override
        public void reportFlag(int callId, int status) {
            if (callback != null) callback.onAudioPacketRxStatus(callId, status);
        }
    }

    /**
     * Reports headset and Bluetooth SCO changes to the engine as device results.
     */
    class HeadsetEvents implements VoiceHeadsetMonitor.VoiceHeadsetListener {
        @Override
        public void onHeadsetConnected() {
            engineCallBack.reportCode(VoiceTypesDef.DEVICE_HEADSET_CONNECTED, 0);
        }

        @Override
        public void onHeadsetDisconnected() {
            engineCallBack.reportCode(VoiceTypesDef.DEVICE_HEADSET_DISCONNECTED, 0);
        }

        @Override
        public void onScoConnected() {
            engineCallBack.reportCode(VoiceTypesDef.DEVICE_SCO_CONNECTED, 0);
        }

        @Override
        public void onScoDisconnected() {
            engineCallBack.reportCode(VoiceTypesDef.DEVICE_SCO_DISCONNECTED, 0);
        }
    }
}
