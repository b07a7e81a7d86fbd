// Stand-in for the Tencent MTA statistics SDK (not the real SDK), written from the app's calls,
// for local runs and tests. Nothing is sent anywhere.
package com.tencent.stat;

/** App key and install channel sent with each report. Nothing is sent, so they are dropped. */
public class StatSpecifyReportedInfo {

    public void setAppKey(String appKey) {
    }

    public void setInstallChannel(String installChannel) {
    }
}
