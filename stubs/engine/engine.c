/*
 * Stand-in for the native game engine (libdygame): the shared part of the recording stand-in.
 * See engine.h.
 */
#include <stdarg.h>
#include <string.h>
#include "engine.h"

static jobject box(JNIEnv *env, const char *cls, const char *sig, jvalue v) {
    jclass c = (*env)->FindClass(env, cls);
    jmethodID m = (*env)->GetStaticMethodID(env, c, "valueOf", sig);
    return (*env)->CallStaticObjectMethodA(env, c, m, &v);
}

void engine_record(JNIEnv *env, const char *name, const char *sig, ...) {
    int n = (int) strlen(sig);
    jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
    jobjectArray args = (*env)->NewObjectArray(env, n, objectClass, NULL);
    va_list ap;
    va_start(ap, sig);
    for (int i = 0; i < n; i++) {
        jvalue v;
        jobject o = NULL;
        switch (sig[i]) {
        case 'Z': v.z = (jboolean) va_arg(ap, int); o = box(env, "java/lang/Boolean", "(Z)Ljava/lang/Boolean;", v); break;
        case 'I': v.i = va_arg(ap, jint); o = box(env, "java/lang/Integer", "(I)Ljava/lang/Integer;", v); break;
        case 'J': v.j = va_arg(ap, jlong); o = box(env, "java/lang/Long", "(J)Ljava/lang/Long;", v); break;
        case 'F': v.f = (jfloat) va_arg(ap, double); o = box(env, "java/lang/Float", "(F)Ljava/lang/Float;", v); break;
        case 'D': v.d = va_arg(ap, jdouble); o = box(env, "java/lang/Double", "(D)Ljava/lang/Double;", v); break;
        default: o = va_arg(ap, jobject); break;
        }
        (*env)->SetObjectArrayElement(env, args, i, o);
    }
    va_end(ap);
    jclass record = (*env)->FindClass(env, "stubs/engine/EngineRecord");
    jmethodID m = (*env)->GetStaticMethodID(env, record, "record", "(Ljava/lang/String;[Ljava/lang/Object;)V");
    (*env)->CallStaticVoidMethod(env, record, m, (*env)->NewStringUTF(env, name), args);
}

jstring engine_compute(JNIEnv *env, const char *method, jstring a, jstring b) {
    jclass c = (*env)->FindClass(env, "stubs/engine/EngineRecord");
    jmethodID m = (*env)->GetStaticMethodID(env, c, method,
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, c, m, a, b);
}
