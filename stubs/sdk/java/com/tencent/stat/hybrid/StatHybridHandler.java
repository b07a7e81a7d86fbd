// Stand-in for the Tencent MTA statistics SDK (not the real SDK), written from the app's calls,
// for local runs and tests. Nothing is sent anywhere.
package com.tencent.stat.hybrid;

import android.content.Context;

/** Statistics for web pages inside the app. Nothing to set up here. */
public class StatHybridHandler {

    public static void init(Context context) {
    }
}
