// Stand-in for the Umeng social SDK (not the real SDK), written from the app's calls, for local
// runs and tests.
package com.umeng.socialize;

/** Global switches of the share SDK. Only the debug flag is used by the app; nothing reads it. */
public class Config {
    public static boolean DEBUG = false;
}
