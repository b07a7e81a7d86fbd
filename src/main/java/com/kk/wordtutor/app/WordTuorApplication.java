/*
 * Starts the app's libraries when the process starts. The constructor registers the share platform
 * keys. attachBaseContext installs MultiDex, stores the instance and hands it to AppContext.
 * onCreate then runs initLibraries, which reads the debug flag into ReleaseConfig first and uses
 * it for share-library debug output and the StatConfig setup. Along the way initLibraries also
 * builds a FileDownloader connection with 15-second connect and read timeouts and no proxy, wires
 * up StatService, and starts crash reporting.
 */
package com.kk.wordtutor.app;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.kk.wordtutor.framework.app.AppContext;
import com.kk.wordtutor.framework.config.ReleaseConfig;
import com.kk.wordtutor.framework.util.AppUtils;
import com.kk.wordtutor.framework.util.CrashHandler;
import com.kk.wordtutor.framework.stat.CrashReporter;
import com.kk.wordtutor.framework.stat.StatisticsTracker;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.tencent.mta.track.StatisticsDataAPI;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashCallback;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.tencent.stat.hybrid.StatHybridHandler;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.net.Proxy;

public class WordTuorApplication extends MultiDexApplication {

    private static MultiDexApplication application;

    /**
     * Runs when the system creates the Application, before attachBaseContext and onCreate, so the
     * platforms are configured before UMShareAPI.get is called in initLibraries.
     */
    public WordTuorApplication() {
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        //设置新浪的app id和 appkey
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLibraries();
    }

    private void initLibraries() {
        // This has to come first, because the lines below read ReleaseConfig.isDebugMode(),
        // ReleaseConfig.debugEnabled and ReleaseConfig.installChannel.
        ReleaseConfig.init(this, AppUtils.isDebuggable(this));
        CrashHandler.getInstance();
        UMShareAPI.get(this);
        if (ReleaseConfig.isDebugMode()) {
            Config.DEBUG = true;
        } else {
            Config.DEBUG = false;
        }
        //FileDownloader
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000)
                        .readTimeout(15_000)
                        .proxy(Proxy.NO_PROXY)))
                .commit();
        //腾讯Mta
        setupStatistics(ReleaseConfig.debugEnabled);
        // 初始化移动统计
        StatisticsDataAPI.instance(this);

        StatService.setContext(this);
        // 启用TLink接口
        StatConfig.setTLinkStatus(true);

        StatHybridHandler.init(this);
        // 注册Activity生命周期回调接口到MTA统计API
        StatService.registerActivityLifecycleCallbacks(this);

        CrashReporter.init(this);

        // The install channel is passed in its string form, together with the app key.
        StatisticsTracker.getInstance(this).configure(String.valueOf(ReleaseConfig.installChannel), "YOUR_MTA_APP_KEY");

    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs before anything else here, so classes from secondary dex files can
        // be loaded by AppContext.init and by the later onCreate code.
        MultiDex.install(this);
        super.attachBaseContext(base);
        // The application is published here rather than in onCreate, so AppContext already holds
        // it when initLibraries runs and when the Java crash callback calls
        // AppContext.getApplication().
        application = this;
        AppContext.init(application);
    }


    /**
     * 腾讯统计配置
     */
    private void setupStatistics(boolean isDebug) {
        // Both branches turn on automatic exception capture. Only the release branch also switches
        // sending to a fixed period of 10 minutes; the debug branch leaves the send strategy
        // unchanged.
        if (isDebug) {
            StatConfig.setDebugEnable(true);
            // 这里可以开启崩溃信息捕获上报功能
            StatConfig.setAutoExceptionCaught(true);
        } else {
            StatConfig.setDebugEnable(false);
            // 这里可以开启崩溃信息捕获上报功能
            StatConfig.setAutoExceptionCaught(true);

            // 按周期每10分钟发送一次
            StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
            StatConfig.setSendPeriodMinutes(10);
        }
        // 开启Java和Jni崩溃捕获
        StatCrashReporter.getStatCrashReporter(getApplicationContext()).setJavaCrashHandlerStatus(true);
        StatCrashReporter.getStatCrashReporter(getApplicationContext()).setJniNativeCrashStatus(true);
        // Native crashes are only logged with their address. Java crashes are logged and also
        // reported through StatService.
        StatCrashReporter.getStatCrashReporter(getApplicationContext()).addCrashCallback(new StatCrashCallback() {
            @Override
            public void onJniNativeCrash(String crashAddress) {
                Log.d("Test", "Native crash happened, tombstone message:" + crashAddress);
            }

            @Override
            public void onJavaCrash(Thread thread, Throwable throwable) {
                Log.d("Test", "Java crash happened, thread: " + thread + ",Throwable:" + throwable.toString());
                StatService.reportException(AppContext.getApplication(), throwable);
            }
        });

    }

}
