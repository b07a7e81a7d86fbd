// Stand-in for the Tencent MTA statistics SDK (not the real SDK), written from the app's calls,
// for local runs and tests. Nothing is sent anywhere.
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

/** Statistics entry points. Calls are only counted (getEventCount), for a test that wants to know. */
public class StatService {
    private static int eventCount;

    public static void setContext(Context context) {
    }

    public static void startStatService(Context context, String appKey, String sdkVersion)
            throws MtaSDkException {
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        count();
    }

    public static void onResume(Context context) {
        count();
    }

    public static void onPause(Context context) {
        count();
    }

    public static void reportException(Context context, Throwable throwable) {
        count();
    }

    /** Test hook: how many events were handed to StatService and StatServiceImpl. */
    public static synchronized int getEventCount() {
        return eventCount;
    }

    static synchronized void count() {
        eventCount++;
    }
}
