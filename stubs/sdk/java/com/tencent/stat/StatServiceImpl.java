// Stand-in for the Tencent MTA statistics SDK (not the real SDK), written from the app's calls,
// for local runs and tests. Nothing is sent anywhere.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

/** Statistics calls that carry their own report info. They are only counted in StatService. */
public class StatServiceImpl {

    public static void onResume(Context context, StatSpecifyReportedInfo info) {
        StatService.count();
    }

    public static void onPause(Context context, StatSpecifyReportedInfo info) {
        StatService.count();
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties,
            StatSpecifyReportedInfo info) {
        StatService.count();
    }

    public static void trackCustomKVTimeIntervalEvent(Context context, String eventId,
            Properties properties, int duration, StatSpecifyReportedInfo info) {
        StatService.count();
    }

    public static void reportQQ(Context context, String qq, StatSpecifyReportedInfo info) {
        StatService.count();
    }

    public static void trackBeginPage(Context context, String pageName,
            StatSpecifyReportedInfo info) {
        StatService.count();
    }

    public static void trackEndPage(Context context, String pageName,
            StatSpecifyReportedInfo info) {
        StatService.count();
    }
}
