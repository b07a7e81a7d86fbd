// Stand-in for the Tencent MTA statistics SDK (not the real SDK), written from the app's calls,
// for local runs and tests. Nothing is sent anywhere.
package com.tencent.stat;

/** When reports would be sent. */
public enum StatReportStrategy {
    INSTANT,
    PERIOD
}
