/*
 * Stand-in for the native game engine (libdygame): the C++ game is not part of this project.
 * Every `native` method of the Java layer is implemented in one of the .c files beside this one;
 * each records its call with engine_record(), which hands it to stubs.engine.EngineRecord, where
 * tests and the launcher read back what the engine received.
 */
#ifndef ENGINE_STUB_H
#define ENGINE_STUB_H
#include <jni.h>

/*
 * Records a call of the native `name`. sig has one letter per argument that follows:
 * Z boolean, I int, J long, F float, D double, L object (String, array or other reference).
 */
void engine_record(JNIEnv *env, const char *name, const char *sig, ...);

/* EngineRecord.<method>(a, b): a value the stand-in computes from two strings in Java. */
jstring engine_compute(JNIEnv *env, const char *method, jstring a, jstring b);

#endif
