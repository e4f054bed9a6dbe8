package com.zallarix.voice;

import com.zallarix.audio.manager.VoiceManager;

// 将 VoiceManager 的回调转发给 native 层
class VoiceCallbackBridge implements VoiceManager.VoiceCallback {
    /**
     * One native callback object per bridge; VoiceEngineJava holds a single static bridge.
     */
    VoiceEngineCallbackJava callback = null;

    public VoiceCallbackBridge() {
        callback = new VoiceEngineCallbackJava();
    }

    @Override
    public void onStateChanged(int state, int result) {
        // Each VoiceManager event goes to one native method, with the arguments kept in the same
        // order. The methods are matched by position, not by name.
        callback.AuthResult(state, result);
    }

    @Override
    public void onProgress(int codec, int delay, int received) {
        callback.HeartBeatStatus(codec, delay, received);
    }

    @Override
    public void onFinished(int bitrate, int jitter) {
        callback.DeviceResult(bitrate, jitter);
    }

    @Override
    public void onMessage(int cpu, int fps, int errors, int audio, String method, String reason) {
        callback.CallStatistic(cpu, fps, errors, audio, method, reason);
    }

    @Override
    public void onPitch(int jitter, int[] rtt, int[] packetLoss, int bitrate) {
        callback.NetworkTrafic(jitter, rtt, packetLoss, bitrate);
    }




    @Override
    public void onLevel(int speaking, int cpu, int fps, float bitrate) {
        callback.OppositeNetMonitor(speaking,cpu, fps,bitrate);
    }

    @Override
    public void onSpectrum(int index, int[] data, float[] param1, int param2) {
        callback.SpeakingLevelStatus(index, data, param1, param2);
    }


    @Override
    public void onData(byte[] buffer, int size) {
        // The buffer and size reach native code as given.
        callback.RecordData(buffer, size);
    }



    @Override
    public void onWarning(int bitrate, int fps) {
        callback.AudioPacketRxStatus(bitrate, fps);
    }

    @Override
    public void onInfo(String path) {
        callback.WavePlayEnd(path);
    }

    /**
     * Does nothing, so interrupts passed in by static_onPhoneInterrupt reach no native method.
     */
    public void onPhoneInterrupt(int state, int param) {
    }
    
}
