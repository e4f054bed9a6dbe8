/*
 * Stand-in for the native game engine (libdygame): the natives of the engine layer
 * (org.evtevel.lib: Cocos2dxActivity, Cocos2dxHelper, Cocos2dxRenderer). Each records its call;
 * those that return a value compute it from their input. See engine.h.
 */
#include "engine.h"

/* r, g, b, a, depth, stencil: the engine draws in RGB565 with depth and stencil. */
JNIEXPORT jintArray JNICALL Java_org_evtevel_lib_Cocos2dxActivity_getGLContextAttrs(JNIEnv *env, jclass cls) {
    jint attrs[6] = {5, 6, 5, 0, 16, 8};
    jintArray result = (*env)->NewIntArray(env, 6);
    (*env)->SetIntArrayRegion(env, result, 0, 6, attrs);
    engine_record(env, "getGLContextAttrs", "");
    return result;
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeLogToEngine(JNIEnv *env, jclass cls, jstring msg) {
    engine_record(env, "nativeLogToEngine", "L", msg);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeAlertViewOnClick(JNIEnv *env, jclass cls, jint index) {
    engine_record(env, "nativeAlertViewOnClick", "I", index);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeCopyAssetsComplete(JNIEnv *env, jclass cls) {
    engine_record(env, "nativeCopyAssetsComplete", "");
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeDeviceInfo(JNIEnv *env, jclass cls, jboolean success, jstring info) {
    engine_record(env, "nativeDeviceInfo", "ZL", success, info);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeNetworkChanged(JNIEnv *env, jclass cls, jint type) {
    engine_record(env, "nativeNetworkChanged", "I", type);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeOnOpenURL(JNIEnv *env, jclass cls, jstring appData, jstring sourceApp) {
    engine_record(env, "nativeOnOpenURL", "LL", appData, sourceApp);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeOnLowMemory(JNIEnv *env, jclass cls) {
    engine_record(env, "nativeOnLowMemory", "");
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeOpenQRScanViewCallback(JNIEnv *env, jclass cls, jboolean success, jstring result) {
    engine_record(env, "nativeOpenQRScanViewCallback", "ZL", success, result);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeOnLocationPickerCallback(JNIEnv *env, jclass cls, jint status, jstring place) {
    engine_record(env, "nativeOnLocationPickerCallback", "IL", status, place);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeOnPermissionManageCallback(JNIEnv *env, jclass cls) {
    engine_record(env, "nativeOnPermissionManageCallback", "");
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeOnRequestPermissionsResult(JNIEnv *env, jclass cls, jobjectArray permissions, jintArray grantResults) {
    engine_record(env, "nativeOnRequestPermissionsResult", "LL", permissions, grantResults);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeGetImageCallback(JNIEnv *env, jclass cls, jstring path) {
    engine_record(env, "nativeGetImageCallback", "L", path);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeDownloadOnProgress(JNIEnv *env, jclass cls, jfloat progress) {
    engine_record(env, "nativeDownloadOnProgress", "F", progress);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeDownloadFailOneCallback(JNIEnv *env, jclass cls, jstring url, jstring msg, jint code) {
    engine_record(env, "nativeDownloadFailOneCallback", "LLI", url, msg, code);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeDownloadAllFinishCallback(JNIEnv *env, jclass cls) {
    engine_record(env, "nativeDownloadAllFinishCallback", "");
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeGetAdvertisingIdCallback(JNIEnv *env, jclass cls, jboolean success, jstring id) {
    engine_record(env, "nativeGetAdvertisingIdCallback", "ZL", success, id);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeRequestUrlsFromGPCallback(JNIEnv *env, jclass cls, jboolean allowed, jobjectArray urls, jobjectArray names, jlongArray sizes) {
    engine_record(env, "nativeRequestUrlsFromGPCallback", "ZLLL", allowed, urls, names, sizes);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeRemoteNotifCallback(JNIEnv *env, jclass cls, jboolean success, jstring deviceId) {
    engine_record(env, "nativeRemoteNotifCallback", "ZL", success, deviceId);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeGPGetSkuDetailsCallback(JNIEnv *env, jclass cls, jboolean success, jstring skuId, jstring details) {
    engine_record(env, "nativeGPGetSkuDetailsCallback", "ZLL", success, skuId, details);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeGooglePlayConsumeCallback(JNIEnv *env, jclass cls, jboolean success, jstring msg) {
    engine_record(env, "nativeGooglePlayConsumeCallback", "ZL", success, msg);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeGooglePlayQueryCallback(JNIEnv *env, jclass cls, jboolean success, jobjectArray skus, jobjectArray orderIds, jobjectArray tokens, jobjectArray signatures) {
    engine_record(env, "nativeGooglePlayQueryCallback", "ZLLLL", success, skus, orderIds, tokens, signatures);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeGPSAuthCallback(JNIEnv *env, jclass cls, jint status) {
    engine_record(env, "nativeGPSAuthCallback", "I", status);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeUpdateLocationCallback(JNIEnv *env, jclass cls, jboolean success, jfloat latitude, jfloat longitude, jfloat accuracy, jint code) {
    engine_record(env, "nativeUpdateLocationCallback", "ZFFFI", success, latitude, longitude, accuracy, code);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeGetAroundSearchCallback(JNIEnv *env, jclass cls, jboolean success, jstring result, jstring msg) {
    engine_record(env, "nativeGetAroundSearchCallback", "ZLL", success, result, msg);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeOnFaceScanCallback(JNIEnv *env, jclass cls, jboolean success, jstring result) {
    engine_record(env, "nativeOnFaceScanCallback", "ZL", success, result);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeJsSendDataToPython(JNIEnv *env, jclass cls, jint callbackId, jint kind, jstring data) {
    engine_record(env, "nativeJsSendDataToPython", "IIL", callbackId, kind, data);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeSendToJsCallback(JNIEnv *env, jclass cls, jstring data) {
    engine_record(env, "nativeSendToJsCallback", "L", data);
}

JNIEXPORT jstring JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativePayResultGetInfo(JNIEnv *env, jclass cls, jstring json, jstring key) {
    engine_record(env, "nativePayResultGetInfo", "LL", json, key);
    return engine_compute(env, "jsonValue", json, key);
}

JNIEXPORT jstring JNICALL Java_org_evtevel_lib_Cocos2dxHelper_nativeStrDesEncrypt(JNIEnv *env, jclass cls, jstring data, jstring key) {
    engine_record(env, "nativeStrDesEncrypt", "LL", data, key);
    return engine_compute(env, "desEncrypt", data, key);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxRenderer_nativeInit(JNIEnv *env, jclass cls) {
    engine_record(env, "nativeInit", "");
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxRenderer_nativeOnSurfaceChanged(JNIEnv *env, jclass cls, jint width, jint height) {
    engine_record(env, "nativeOnSurfaceChanged", "II", width, height);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxRenderer_nativeRender(JNIEnv *env, jclass cls) {
    engine_record(env, "nativeRender", "");
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxRenderer_nativeOnPause(JNIEnv *env, jclass cls) {
    engine_record(env, "nativeOnPause", "");
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxRenderer_nativeOnResume(JNIEnv *env, jclass cls) {
    engine_record(env, "nativeOnResume", "");
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxRenderer_nativeTouchesBegin(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y) {
    engine_record(env, "nativeTouchesBegin", "IFF", id, x, y);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxRenderer_nativeTouchesEnd(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y) {
    engine_record(env, "nativeTouchesEnd", "IFF", id, x, y);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxRenderer_nativeTouchesMove(JNIEnv *env, jclass cls, jintArray ids, jfloatArray xs, jfloatArray ys) {
    engine_record(env, "nativeTouchesMove", "LLL", ids, xs, ys);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxRenderer_nativeTouchesCancel(JNIEnv *env, jclass cls, jintArray ids, jfloatArray xs, jfloatArray ys) {
    engine_record(env, "nativeTouchesCancel", "LLL", ids, xs, ys);
}

JNIEXPORT jboolean JNICALL Java_org_evtevel_lib_Cocos2dxRenderer_nativeKeyDown(JNIEnv *env, jclass cls, jint keyCode) {
    engine_record(env, "nativeKeyDown", "I", keyCode);
    return (keyCode == 4 || keyCode == 82) ? JNI_TRUE : JNI_FALSE; /* back and menu are the engine's */
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxRenderer_nativeInsertText(JNIEnv *env, jclass cls, jstring text) {
    engine_record(env, "nativeInsertText", "L", text);
}

JNIEXPORT void JNICALL Java_org_evtevel_lib_Cocos2dxRenderer_nativeDeleteBackward(JNIEnv *env, jclass cls) {
    engine_record(env, "nativeDeleteBackward", "");
}
