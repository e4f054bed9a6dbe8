/*
 * Stand-in for the native game engine (libdygame): the payment plug-ins' results
 * (com.zallarix.plugin.IAPWrapper). See engine.h.
 */
#include "engine.h"

JNIEXPORT void JNICALL Java_com_zallarix_plugin_IAPWrapper_nativeOnPayResult(JNIEnv *env, jclass cls,
        jstring plugin, jint ret, jstring msg) {
    engine_record(env, "nativeOnPayResult", "LIL", plugin, ret, msg);
}

JNIEXPORT void JNICALL Java_com_zallarix_plugin_IAPWrapper_nativeOnGetOrderIdResult(JNIEnv *env, jclass cls,
        jstring plugin, jboolean ret, jstring orderId) {
    engine_record(env, "nativeOnGetOrderIdResult", "LZL", plugin, ret, orderId);
}
