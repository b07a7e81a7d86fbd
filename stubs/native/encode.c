/*
 * Stand-in for the native library "encode" of the request signing SDK (not the real library),
 * written from the app's calls, for local runs and tests. AppContext loads it with
 * System.loadLibrary("encode"); the signature itself is computed in Java by
 * com.melot.engine.utils.EncodeString, so the library only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
