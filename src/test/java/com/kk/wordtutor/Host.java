package com.kk.wordtutor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * The host's part of a run under Robolectric, as a device would give it: the backend replacement
 * on this machine (the "wordtutor.server" setting points the app at it), Retrofit's Android
 * platform (callbacks on the main thread), FileDownloader's service, media for MediaPlayer, and
 * moving from one started activity to the next.
 */
public final class Host {

    private static BackendServer server;

    private Host() {
    }

    /** Call at the start of each test: the backend replacement, and media for every data source. */
    public static synchronized BackendServer server() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        if (server == null) {
            server = new BackendServer(0);
            server.start();
            System.setProperty("wordtutor.server", server.getBaseUrl());
            // Retrofit picks its platform once, from the VM name; on a device that is Dalvik.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Class.forName("retrofit2.Platform");
            } finally {
                System.setProperty("java.vm.name", vm);
            }
        }
        return server;
    }

    /**
     * Runs the main looper, as time passes, until done holds (60 s at most). A FileDownloader
     * service that the app asked for is started, as the device would start it.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        Application app = RuntimeEnvironment.getApplication();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Intent service = shadowOf(app).peekNextStartedService();
            if (service != null && service.getComponent().getClassName().startsWith(FileDownloadService.class.getName())) {
                shadowOf(app).getNextStartedService();
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service)
                        .create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Waits for the next activity that the app starts, and starts it. */
    public static Activity next() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return launch(started[0]);
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                intent.getComponent() != null ? intent.getComponent().getClassName()
                        : RuntimeEnvironment.getApplication().getPackageManager()
                                .resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
