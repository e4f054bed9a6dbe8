/*
 * Adapts VoiceManager.VoiceCallback events to the native methods of a VoiceEngineCallbackJava that
 * each bridge creates in its constructor. Each handler passes its arguments on unchanged, so
 * native code receives exactly what the manager reported, including array counts. onPhoneInterrupt
 * has an empty body. Phone interrupts that VoiceEngineJava forwards here during a call therefore
 * go no further.
 */
package com.zallarix.voice;

import com.zallarix.audio.manager.VoiceManager;

// 将 VoiceManager 的回调转发给 native 层
class VoiceCallbackBridge implements VoiceManager.VoiceCallback {
    /**
     * VoiceEngineJava keeps one static bridge, so in practice one native callback object receives
     * all events.
     */
    VoiceEngineCallbackJava callback = null;

    public VoiceCallbackBridge() {
        callback = new VoiceEngineCallbackJava();
    }

    @Override
    public void onAuthResult(int code, int result) {
        // Each VoiceManager event goes to one native method, with the arguments kept in the same
        // order, under the native method's name.
        callback.AuthResult(code, result);
    }

    @Override
    public void onHeartBeatStatus(int callId, int status, int delay) {
        callback.HeartBeatStatus(callId, status, delay);
    }

    @Override
    public void onDeviceResult(int code, int result) {
        callback.DeviceResult(code, result);
    }

    @Override
    public void onCallStatistic(int callId, int code, int value, int extra, String info, String detail) {
        callback.CallStatistic(callId, code, value, extra, info, detail);
    }

    @Override
    public void onNetworkTraffic(int callId, int[] sent, int[] received, int count) {
        // The native method is named NetworkTrafic, which differs from the interface method name.
        callback.NetworkTrafic(callId, sent, received, count);
    }




    @Override
    public void onOppositeNetMonitor(int callId, int code, int value, float rate) {
        callback.OppositeNetMonitor(callId,code, value,rate);
    }

    @Override
    public void onSpeakingLevelStatus(int callId, int[] speakerIds, float[] levels, int count) {
        callback.SpeakingLevelStatus(callId, speakerIds, levels, count);
    }


    @Override
    public void onRecordData(byte[] data, int length) {
        // The data and length reach native code as given.
        callback.RecordData(data, length);
    }



    @Override
    public void onAudioPacketRxStatus(int callId, int status) {
        callback.AudioPacketRxStatus(callId, status);
    }

    @Override
    public void onWavePlayEnd(String path) {
        callback.WavePlayEnd(path);
    }

    /**
     * VoiceEngineJava.static_onPhoneInterrupt calls this while a call is active; because the body
     * is empty, state and param stop here.
     */
    public void onPhoneInterrupt(int state, int param) {
    }
    
}
