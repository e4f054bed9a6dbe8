/*
 * Declares native entry points that receive voice-engine events; VoiceCallbackBridge calls each
 * one with the arguments of the matching VoiceManager callback. They have no Java bodies, so the
 * library providing them must be loaded before any is called.
 */
package com.zallarix.voice;

class VoiceEngineCallbackJava {
   public native void RecordData(byte[] data, int length);

   public native void WavePlayEnd(String path);

   public native void SpeakingLevelStatus(int callId, int[] speakerIds, float[] levels, int count);

   public native void OppositeNetMonitor(int callId, int code, int value, float rate);

   public native void NetworkTrafic(int callId, int[] sent, int[] received, int count);

   public native void CallStatistic(int callId, int code, int value, int extra, String info, String detail);

   public native void DeviceResult(int code, int result);

   public native void AuthResult(int code, int result);

   public native void HeartBeatStatus(int callId, int status, int delay);

   public native void AudioPacketRxStatus(int callId, int status);
}
