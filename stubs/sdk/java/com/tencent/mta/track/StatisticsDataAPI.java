// Stand-in for the Tencent MTA statistics SDK (not the real SDK), written from the app's calls,
// for local runs and tests. Nothing is sent anywhere.
package com.tencent.mta.track;

import android.content.Context;

/** Mobile analytics entry point. A single do-nothing instance. */
public class StatisticsDataAPI {
    private static StatisticsDataAPI instance;

    private StatisticsDataAPI() {
    }

    public static synchronized StatisticsDataAPI instance(Context context) {
        if (instance == null) {
            instance = new StatisticsDataAPI();
        }
        return instance;
    }
}
