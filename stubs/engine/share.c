/*
 * Stand-in for the native game engine (libdygame): the share/login plug-ins' callbacks
 * (ShareWrapper, ShareFacebook). See engine.h.
 */
#include "engine.h"

JNIEXPORT void JNICALL Java_com_zallarix_plugin_ShareWrapper_nativeOnShareResult(JNIEnv *env, jclass cls,
        jstring plugin, jint ret, jstring msg) {
    engine_record(env, "nativeOnShareResult", "LIL", plugin, ret, msg);
}

JNIEXPORT void JNICALL Java_com_zallarix_plugin_ShareWrapper_nativeOnLoginResult(JNIEnv *env, jclass cls,
        jstring plugin, jint ret, jobject info) {
    engine_record(env, "nativeOnLoginResult", "LIL", plugin, ret, info);
}

JNIEXPORT void JNICALL Java_com_zallarix_plugin_ShareWrapper_nativeOnMiscResult(JNIEnv *env, jclass cls,
        jstring plugin, jint ret, jobject info) {
    engine_record(env, "nativeOnMiscResult", "LIL", plugin, ret, info);
}

JNIEXPORT void JNICALL Java_com_zallarix_plugin_ShareFacebook_nativeGetUserUniqueTokenCallback(JNIEnv *env,
        jclass cls, jboolean ok, jstring token, jstring primary, jstring secondary, jstring extra, jstring msg) {
    engine_record(env, "nativeGetUserUniqueTokenCallback", "ZLLLLL", ok, token, primary, secondary, extra, msg);
}

JNIEXPORT void JNICALL Java_com_zallarix_plugin_ShareFacebook_nativeInviteFriendsCallback(JNIEnv *env,
        jclass cls, jboolean ok, jstring json, jstring msg) {
    engine_record(env, "nativeInviteFriendsCallback", "ZLL", ok, json, msg);
}

JNIEXPORT void JNICALL Java_com_zallarix_plugin_ShareFacebook_nativeRequestFriendsCallback(JNIEnv *env,
        jclass cls, jint type, jstring json, jstring msg) {
    engine_record(env, "nativeRequestFriendsCallback", "ILL", type, json, msg);
}

JNIEXPORT void JNICALL Java_com_zallarix_plugin_ShareFacebook_nativeAcceptFBRequestCallback(JNIEnv *env,
        jclass cls, jobjectArray ids) {
    engine_record(env, "nativeAcceptFBRequestCallback", "L", ids);
}

JNIEXPORT void JNICALL Java_com_zallarix_plugin_ShareFacebook_nativeSendGiftsCallback(JNIEnv *env,
        jclass cls, jboolean ok, jstring json, jstring msg) {
    engine_record(env, "nativeSendGiftsCallback", "ZLL", ok, json, msg);
}
