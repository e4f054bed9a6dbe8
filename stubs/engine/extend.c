/*
 * Stand-in for the native game engine (libdygame): the natives of the input box over the game
 * (com.evtevel.extend.DYInputBox). Each records its call; see engine.h. The engine's text field
 * is one line: it accepts an edit that changes something and brings no line break.
 */
#include <string.h>
#include "engine.h"

static int has_line_break(JNIEnv *env, jstring text) {
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    int found = chars != NULL && strchr(chars, '\n') != NULL;
    if (chars != NULL) (*env)->ReleaseStringUTFChars(env, text, chars);
    return found;
}

JNIEXPORT void JNICALL Java_com_evtevel_extend_DYInputBox_nativeOnEditReturn(JNIEnv *env, jclass cls) {
    engine_record(env, "nativeOnEditReturn", "");
}

JNIEXPORT void JNICALL Java_com_evtevel_extend_DYInputBox_nativeOnEditChanged(JNIEnv *env, jclass cls) {
    engine_record(env, "nativeOnEditChanged", "");
}

JNIEXPORT jboolean JNICALL Java_com_evtevel_extend_DYInputBox_nativeOnModifyText(JNIEnv *env, jclass cls,
        jstring text, jint pos, jint insertLen, jint delLen) {
    engine_record(env, "nativeOnModifyText", "LIII", text, pos, insertLen, delLen);
    return (insertLen > 0 || delLen > 0) && !has_line_break(env, text);
}

JNIEXPORT jboolean JNICALL Java_com_evtevel_extend_DYInputBox_nativeOnInsertText(JNIEnv *env, jclass cls,
        jstring text, jint pos, jint len) {
    engine_record(env, "nativeOnInsertText", "LII", text, pos, len);
    return len > 0 && !has_line_break(env, text);
}

JNIEXPORT jboolean JNICALL Java_com_evtevel_extend_DYInputBox_nativeOnRemoveText(JNIEnv *env, jclass cls,
        jstring text, jint pos, jint len) {
    engine_record(env, "nativeOnRemoveText", "LII", text, pos, len);
    return len > 0;
}

JNIEXPORT void JNICALL Java_com_evtevel_extend_DYInputBox_nativeOnKeyboardWillShow(JNIEnv *env, jclass cls,
        jfloat x, jfloat y, jfloat width, jfloat height, jfloat endX, jfloat endY, jfloat endWidth,
        jfloat endHeight, jfloat time) {
    engine_record(env, "nativeOnKeyboardWillShow", "FFFFFFFFF", x, y, width, height, endX, endY, endWidth,
            endHeight, time);
}

JNIEXPORT void JNICALL Java_com_evtevel_extend_DYInputBox_nativeOnKeyboardWillHide(JNIEnv *env, jclass cls,
        jfloat x, jfloat y, jfloat width, jfloat height, jfloat endX, jfloat endY, jfloat endWidth,
        jfloat endHeight, jfloat time) {
    engine_record(env, "nativeOnKeyboardWillHide", "FFFFFFFFF", x, y, width, height, endX, endY, endWidth,
            endHeight, time);
}

JNIEXPORT void JNICALL Java_com_evtevel_extend_DYInputBox_nativeOnPressedButton(JNIEnv *env, jclass cls, jint slot) {
    engine_record(env, "nativeOnPressedButton", "I", slot);
}
