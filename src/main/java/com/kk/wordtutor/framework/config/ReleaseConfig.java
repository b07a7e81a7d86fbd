/*
 * Keeps build and server settings in static fields: a debug flag, the install channel read from
 * manifest meta-data, and the server mode that ServerAddress uses to pick addresses. init reads
 * the saved mode through AppPrefs.getInstance(). Until init runs, serverMode is "debug". The
 * switch methods change the mode in memory and save it under the "server" key, so the next init
 * restores it.
 */
package com.kk.wordtutor.framework.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.kk.wordtutor.framework.util.AppPrefs;

import java.util.logging.Logger;

/**
 * 打包时请注意相关的配置，主要是ReleaseConfig类和AndroidManifest.xml
 */
public class ReleaseConfig {

    private Logger logger = Logger.getLogger("ReleaseConfig");

    public static final boolean loggingEnabled = true;
    public static boolean debugEnabled = loggingEnabled;

    /**
     * 默认渠道
     */
    public static final int DEFAULT_CHANNEL = 80001;

    /**
     * 数值版本号
     */
    public static int configVersion = 2;

    // 渠道值从manifest的meta-data中读取
    public static int installChannel = DEFAULT_CHANNEL;

    private static final String SERVER_KEY = "server";
    private static final String DEBUG_MODE_VALUE = "debug";
    private static final String RELEASE_MODE_VALUE = "release";

    private static String serverMode = DEBUG_MODE_VALUE;


    private ReleaseConfig() {
    }

    public static void init(Context context, Boolean isDebugMode) {
        // The parameter is a Boolean, so passing null throws NullPointerException on unboxing.
        debugEnabled = isDebugMode;
        // With no saved value the mode becomes release, even though the field starts as debug. The
        // initializer only matters for calls made before init.
        serverMode = AppPrefs.getInstance().getStringOrDefault(SERVER_KEY, RELEASE_MODE_VALUE);

        try {
            // If the package lookup throws NameNotFoundException, the exception is dropped and
            // installChannel keeps its current value, which is DEFAULT_CHANNEL unless something
            // else was assigned earlier.
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                // A missing InstallChannel entry reads as 0 and falls back to DEFAULT_CHANNEL. For
                // example, meta-data 80005 is kept, while an absent entry or 0 gives 80001.
                installChannel = appInfo.metaData.getInt("InstallChannel", 0);
                if (installChannel == 0) {
                    installChannel = DEFAULT_CHANNEL;
                }
            } else {
                installChannel = DEFAULT_CHANNEL;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * While serverMode holds either of the two known values, exactly one of isReleaseMode and
     * isDebugMode is true.
     */
    public static boolean isReleaseMode() {
        return RELEASE_MODE_VALUE.equals(serverMode);
    }

    public static boolean isDebugMode(){
        return DEBUG_MODE_VALUE.equals(serverMode);
    }

    public static void switchToRelease() {
        serverMode = RELEASE_MODE_VALUE;
        AppPrefs.getInstance().setString(SERVER_KEY, serverMode);
    }

    public static void switchToDebug() {
        serverMode = DEBUG_MODE_VALUE;
        AppPrefs.getInstance().setString(SERVER_KEY, serverMode);
    }

}
