// Stand-in for the Tencent MTA statistics SDK (not the real SDK), written from the app's calls,
// for local runs and tests. Nothing is sent anywhere.
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Crash reporting switches and callbacks. The stand-in installs no crash handler, so the app's own
 * handler stays in charge; the callbacks are only kept (getCrashCallbacks).
 */
public class StatCrashReporter {
    private static StatCrashReporter instance;
    private final List<StatCrashCallback> callbacks = new ArrayList<StatCrashCallback>();

    private StatCrashReporter() {
    }

    public static synchronized StatCrashReporter getStatCrashReporter(Context context) {
        if (instance == null) {
            instance = new StatCrashReporter();
        }
        return instance;
    }

    public void setEnableInstantReporting(boolean enabled) {
    }

    public void setJavaCrashHandlerStatus(boolean enabled) {
    }

    public void setJniNativeCrashStatus(boolean enabled) {
    }

    public synchronized void addCrashCallback(StatCrashCallback callback) {
        callbacks.add(callback);
    }

    /** Test hook: the callbacks added so far. */
    public synchronized List<StatCrashCallback> getCrashCallbacks() {
        return new ArrayList<StatCrashCallback>(callbacks);
    }
}
