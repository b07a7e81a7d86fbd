/*
 * Replaces the process-wide uncaught exception handler so that a crash is written to a log file
 * before the app dies. On a crash it prints the trace and hands a background task the job of
 * collecting app version and Build fields and writing them, with the stack trace, to a timestamped
 * file. It then waits two seconds, passes the crash to the handler installed before it, and kills
 * the process.
 */
package com.kk.wordtutor.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.kk.wordtutor.framework.app.AppContext;
import com.kk.wordtutor.framework.config.StoragePaths;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * 捕获全局异常信息并保存本地
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String EXTENSION = ".ex";
    private static CrashHandler instance;
    /**
     * Captured before this object installs itself, so the crash can still reach the previous
     * handler.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    /**
     * Creating the instance is what registers the handler, so the first call turns crash logging
     * on and later calls return the same object.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex != null) {
            ex.printStackTrace();
        }

        // Returns at once because the file is written on a pool thread, so a write slower than the
        // sleep below may be cut off by killProcess.
        handleException(ex);
        // 留出时间让后台线程写入日志
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The handler that was installed before this one gets the crash too.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Does nothing for a null throwable and returns false in every case.
     */
    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            return false;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Properties props = collectDeviceInfo(AppContext.getApplication());
                saveCrashReport(ex, props);
            }
        });
        return false;
    }

    /**
     * 保存日志到本地文件
     *
     * @return 日志文件路径
     */
    private String saveCrashReport(Throwable ex, Properties props) {
        PrintWriter printWriter = null;
        Date date = new Date(System.currentTimeMillis());
        // Names have second resolution, so two crashes in the same second share a file name. The
        // FileWriter, opened without append, then overwrites the earlier report.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String path = StoragePaths.cacheLogDir;
        try {
            // The name is joined to StoragePaths.cacheLogDir by plain concatenation, with no
            // separator added.
            String fileName = path + dateFormat.format(date) + EXTENSION;
            File at = new File(fileName);
            at.getParentFile().mkdirs();
            FileWriter writer = new FileWriter(at);
            // The properties are written first, and the stack trace follows through a PrintWriter
            // over the same FileWriter.
            props.store(writer, "");
            printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            printWriter.flush();
            return fileName;
        } catch (Exception e) {
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
        return null;
    }

    /**
     * 收集应用版本及设备信息
     */
    public Properties collectDeviceInfo(Context ctx) {
        Properties deviceInfo = new Properties();

        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "not set" : pi.versionName;
                String versionCode = String.valueOf(pi.versionCode);
                deviceInfo.put("version_name", versionName);
                deviceInfo.put("version_code", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reads every declared field of Build through reflection, passing null as the target so
        // they are read as statics. A field that cannot be read is printed and skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), "" + field.get(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        deviceInfo.put("android_version", android.os.Build.VERSION.RELEASE);
        deviceInfo.put("android_sdk", String.valueOf(android.os.Build.VERSION.SDK_INT));
        return deviceInfo;
    }
}
