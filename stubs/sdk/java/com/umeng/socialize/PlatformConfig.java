// Stand-in for the Umeng social SDK (not the real SDK), written from the app's calls, for local
// runs and tests.
package com.umeng.socialize;

/** Registers the app keys of each platform. The stand-in contacts no platform, so keys are ignored. */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
