/*
 * Tests of the crash handler, the file logger and the statistics wrapper, each checked through its
 * visible effects. Crash reports and log files both land in StoragePaths.cacheLogDir. The read
 * helper scans that directory by name prefix or suffix and an optional marker, so each test finds
 * its own file among those left by earlier tests or runs. Static switches shared with other tests,
 * such as ReleaseConfig.debugEnabled, are saved first and restored in finally blocks.
 */
package com.kk.wordtutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.kk.wordtutor.framework.config.ReleaseConfig;
import com.kk.wordtutor.framework.config.StoragePaths;
import com.kk.wordtutor.framework.stat.CrashReporter;
import com.kk.wordtutor.framework.stat.StatisticsTracker;
import com.kk.wordtutor.framework.util.CrashHandler;
import com.kk.wordtutor.framework.util.FileLogger;
import com.tencent.stat.StatCrashCallback;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

/** framework/util and framework/stat: crash reports, the file log, statistics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameworkFilesTest {

    /** The handler installed at start writes device properties, then the stack trace, and ends the process. */
    @Test
    public void uncaughtExceptionIsSavedAsCrashReport() throws Exception {
        Host.server();
        // After Host.server() the JVM's default handler must be the CrashHandler singleton itself.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // A nanoTime marker tells this run's report apart from reports already in the directory.
        String marker = "framework-crash-" + System.nanoTime();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException(marker);
        });
        crashing.start();
        String[] report = new String[1];
        // Polls until a ".ex" file holds the marker and a "\tat " stack frame, so a half-written
        // report is not accepted; the array lets the lambda hand the text out.
        Host.waitFor(() -> (report[0] = read(".ex", marker)) != null && report[0].contains("\tat "));
        int props = report[0].indexOf("android_sdk=" + Build.VERSION.SDK_INT);
        // The properties must come before the exception: for example, the index of
        // "android_sdk=<SDK_INT>" must be below that of "IllegalStateException: <marker>", and a
        // missing properties line gives -1 and fails.
        assertTrue(report[0], props >= 0 && props < report[0].indexOf("IllegalStateException: " + marker));
        // The 10-second limit keeps a stuck thread from blocking the test; the kill of this
        // process's pid is then read from ShadowProcess.
        crashing.join(10_000);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // A handler installed before this one, as at a start where another came first, gets the crash too.
        Throwable[] passedOn = new Throwable[1];
        // Clearing the singleton makes the getInstance call below build a new handler after the
        // lambda has become the default, so the order of these two lines matters.
        ReflectionHelpers.setStaticField(CrashHandler.class, "instance", null);
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        IllegalStateException crash = new IllegalStateException("passed on");
        // Called directly on this thread, so the pass-on is checked without another real crash.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, passedOn[0]);
    }

    /** With the debug switch on: start marker, the lines (null skipped), end marker; off: no file. */
    @Test
    public void fileLogWritesOnlyWhenDebugIsOn() throws Exception {
        Host.server();
        // debugEnabled is a public static shared by all tests, so it is put back in the finally
        // block.
        boolean debug = ReleaseConfig.debugEnabled;
        String on = "fwlog" + System.nanoTime();
        String off = "fwoff" + System.nanoTime();
        try {
            ReleaseConfig.debugEnabled = true;
            FileLogger logger = new FileLogger();
            logger.setLogName(on);
            logger.write("first line");
            // A null line must be skipped; the pattern below allows no extra line between the two
            // real ones.
            logger.write(null);
            logger.write("second line");
            logger.close();
            // The log file's name starts with the log name and "_"; whatever follows is not
            // checked.
            String text = read(on + "_", null);
            assertNotNull("no log file in " + StoragePaths.cacheLogDir, text);
            // Expected shape: a newline, dashes around "start", the two lines, dashes around
            // "end", each ending in a newline.
            assertTrue(text, text.matches("\\n-+start-+\\nfirst line\\nsecond line\\n-+end-+\\n"));

            ReleaseConfig.debugEnabled = false;
            logger = new FileLogger();
            logger.setLogName(off);
            logger.write("dropped");
            logger.close();
            // With the switch off, no file starting with the name exists, so read returns null.
            assertEquals(null, read(off + "_", null));
        } finally {
            ReleaseConfig.debugEnabled = debug;
        }
    }

    /** The app's statistics and MTA crash calls reach the MTA stand-in and complete. */
    @Test
    public void statisticsCallsReachTheStatisticsSdk() throws Exception {
        Host.server();
        Application app = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.buildActivity(Activity.class).get();
        StatisticsTracker tracker = StatisticsTracker.getInstance(app);
        // The counter is compared against its value here, since other tests may already have added
        // to it.
        int before = StatService.getEventCount();
        tracker.configure("80001", "key");
        tracker.setDebugEnabled(true);
        tracker.trackPageResume(page);
        tracker.trackPagePause(page);
        tracker.trackCustomEvent("event", new Properties());
        tracker.trackTimedEvent("timed", new Properties(), 5);
        tracker.trackPageBegin("page");
        tracker.trackPageEnd("page");
        tracker.setUserId("42");
        // Seven tracking calls follow configure, so the +7 also shows that configure and
        // setDebugEnabled add no events.
        assertEquals(before + 7, StatService.getEventCount());

        CrashReporter.init(app);
        List<StatCrashCallback> callbacks = StatCrashReporter.getStatCrashReporter(app).getCrashCallbacks();
        // The last registered callback is taken as the one CrashReporter.init just added, and it
        // is invoked by hand.
        callbacks.get(callbacks.size() - 1).onJavaCrash(Thread.currentThread(), new RuntimeException("mta"));
        assertTrue(ShadowLog.getLogsForTag("app").stream().anyMatch(l -> l.msg.contains("onJavaCrash")));
    }

    /** The text of the first file in cacheLogDir whose name ends with (or starts with) key and holds marker. */
    private static String read(String key, String marker) {
        // listFiles returns null when the directory is missing; the empty array then makes read
        // return null.
        File[] files = new File(StoragePaths.cacheLogDir).listFiles();
        for (File file : files == null ? new File[0] : files) {
            // endsWith matches crash reports by their ".ex" suffix, startsWith matches log files
            // by their name prefix.
            if (file.getName().endsWith(key) || file.getName().startsWith(key)) {
                try {
                    String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    if (marker == null || text.contains(marker)) {
                        return text;
                    }
                } catch (java.io.IOException e) {
                    // A read error fails the test at once instead of looking like a missing file.
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }
}
