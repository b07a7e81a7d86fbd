// Stand-in for the Tencent MTA statistics SDK (not the real SDK), written from the app's calls,
// for local runs and tests. Nothing is sent anywhere.
package com.tencent.stat;

import android.content.Context;

/** Reporting settings. The stand-in reports nothing, so the settings are accepted and dropped. */
public class StatConfig {

    public static void setDebugEnable(boolean enabled) {
    }

    public static void setAutoExceptionCaught(boolean enabled) {
    }

    public static void setEnableSmartReporting(boolean enabled) {
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
    }

    public static void setSendPeriodMinutes(int minutes) {
    }

    public static void setTLinkStatus(boolean enabled) {
    }

    public static void setEnableConcurrentProcess(boolean enabled) {
    }

    public static void setCustomUserId(Context context, String userId) {
    }

    public static void setCrashKeyValue(String key, String value) {
    }
}
