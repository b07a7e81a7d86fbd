// Stand-in for the Tencent MTA statistics SDK (not the real SDK), written from the app's calls,
// for local runs and tests. Nothing is sent anywhere.
package com.tencent.stat;

/** Told about Java and native crashes. */
public interface StatCrashCallback {

    void onJavaCrash(Thread thread, Throwable throwable);

    void onJniNativeCrash(String info);
}
