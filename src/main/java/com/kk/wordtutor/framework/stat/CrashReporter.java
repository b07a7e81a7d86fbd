/*
 * Turns on the statistics SDK's crash reporting for both Java and native crashes, with instant
 * sending. It then registers a callback that writes each reported crash to logcat under the "app"
 * tag. init needs a Context to get the reporter.
 */
package com.kk.wordtutor.framework.stat;

import android.content.Context;
import android.util.Log;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashCallback;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatTrackLog;

public class CrashReporter {

  public static void init(Context context) {
    StatCrashReporter statCrashReporter = StatCrashReporter.getStatCrashReporter(context);
    statCrashReporter.setEnableInstantReporting(true);
    statCrashReporter.setJavaCrashHandlerStatus(true);
    statCrashReporter.setJniNativeCrashStatus(true);

    StatTrackLog.log("123");

    StatConfig.setCrashKeyValue("121", "1111");
    // log Java and native crashes
    statCrashReporter.addCrashCallback(new StatCrashCallback() {
      @Override public void onJavaCrash(Thread thread, Throwable throwable) {

        Log.d("app", "MTA StatCrashCallback onJavaCrash:\n", throwable);

      }

      // Native crashes arrive only as a text description, so the text is appended to the log
      // message instead of being passed as a throwable.
      @Override public void onJniNativeCrash(String infoString) {

        Log.d("app", "MTA StatCrashCallback onJniNativeCrash:\n" + infoString);
      }
    });
  }
}
