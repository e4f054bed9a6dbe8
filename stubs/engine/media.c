/*
 * Stand-in for the native game engine (libdygame): the natives of the media area, the voice
 * engine's event receivers (com.zallarix.voice.VoiceEngineCallbackJava) and the voice-message
 * results (com.zallarix.speech.SimpleSpeechEngineJava). Each records its call; see engine.h.
 */
#include "engine.h"

#define VOICE(name) JNIEXPORT void JNICALL Java_com_zallarix_voice_VoiceEngineCallbackJava_##name
#define SPEECH(name) JNIEXPORT void JNICALL Java_com_zallarix_speech_SimpleSpeechEngineJava_##name

VOICE(RecordData)(JNIEnv *env, jobject self, jbyteArray data, jint length) {
    engine_record(env, "RecordData", "LI", data, length);
}

VOICE(WavePlayEnd)(JNIEnv *env, jobject self, jstring path) {
    engine_record(env, "WavePlayEnd", "L", path);
}

VOICE(SpeakingLevelStatus)(JNIEnv *env, jobject self, jint callId, jintArray speakers, jfloatArray levels, jint count) {
    engine_record(env, "SpeakingLevelStatus", "ILLI", callId, speakers, levels, count);
}

VOICE(OppositeNetMonitor)(JNIEnv *env, jobject self, jint callId, jint code, jint value, jfloat rate) {
    engine_record(env, "OppositeNetMonitor", "IIIF", callId, code, value, (double) rate);
}

VOICE(NetworkTrafic)(JNIEnv *env, jobject self, jint callId, jintArray sent, jintArray received, jint count) {
    engine_record(env, "NetworkTrafic", "ILLI", callId, sent, received, count);
}

VOICE(CallStatistic)(JNIEnv *env, jobject self, jint callId, jint code, jint value, jint extra, jstring info, jstring detail) {
    engine_record(env, "CallStatistic", "IIIILL", callId, code, value, extra, info, detail);
}

VOICE(DeviceResult)(JNIEnv *env, jobject self, jint code, jint result) {
    engine_record(env, "DeviceResult", "II", code, result);
}

VOICE(AuthResult)(JNIEnv *env, jobject self, jint code, jint result) {
    engine_record(env, "AuthResult", "II", code, result);
}

VOICE(HeartBeatStatus)(JNIEnv *env, jobject self, jint callId, jint status, jint delay) {
    engine_record(env, "HeartBeatStatus", "III", callId, status, delay);
}

VOICE(AudioPacketRxStatus)(JNIEnv *env, jobject self, jint callId, jint status) {
    engine_record(env, "AudioPacketRxStatus", "II", callId, status);
}

SPEECH(nativeOnRecordData)(JNIEnv *env, jclass cls, jbyteArray data, jint length) {
    engine_record(env, "nativeOnRecordData", "LI", data, length);
}

SPEECH(nativeOnRecordSave)(JNIEnv *env, jclass cls, jstring path) {
    engine_record(env, "nativeOnRecordSave", "L", path);
}

SPEECH(nativeOnPlayComplete)(JNIEnv *env, jclass cls) {
    engine_record(env, "nativeOnPlayComplete", "");
}
