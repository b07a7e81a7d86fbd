// Stand-in for the Tencent MTA statistics SDK (not the real SDK), written from the app's calls,
// for local runs and tests. Nothing is sent anywhere.
package com.tencent.stat;

/** A line attached to crash reports. Dropped here. */
public class StatTrackLog {

    public static void log(String message) {
    }
}
