/*
 * Stand-in for the native game engine (libdygame): the natives of the map over the game
 * (com.evtevel.extend.DYMapViewManager). Each records its call; see engine.h.
 */
#include "engine.h"

JNIEXPORT void JNICALL Java_com_evtevel_extend_DYMapViewManager_nativeOnButtonCallback(JNIEnv *env, jclass cls, jint slot) {
    engine_record(env, "nativeOnButtonCallback", "I", slot);
}

JNIEXPORT void JNICALL Java_com_evtevel_extend_DYMapViewManager_nativeOnMapViewCallback(JNIEnv *env, jclass cls, jint code, jstring param) {
    engine_record(env, "nativeOnMapViewCallback", "IL", code, param);
}

JNIEXPORT void JNICALL Java_com_evtevel_extend_DYMapViewManager_nativeGetUserLocationCallback(JNIEnv *env, jclass cls, jstring json) {
    engine_record(env, "nativeGetUserLocationCallback", "L", json);
}
