/*
 * Robolectric tests that drive the account screens against the BackendServer that Host.server()
 * returns. They cover start-up routing by login state and textbook, WEIXIN sign-in, expired
 * sessions, settings and logout, the about screen, and sending feedback. The tests share state
 * through the AppPrefs singleton and the server. Each test creates its own server user and stored
 * login through signIn, so the tests do not depend on the order they run in. nextIntent polls the
 * shadow application for the next activity the app starts without launching it, while Host.launch
 * and Host.next produce real activities when a screen has to be worked further.
 */
package com.kk.wordtutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.wordtutor.framework.app.AppContext;
import com.kk.wordtutor.framework.bean.LoginBean;
import com.kk.wordtutor.framework.config.ReleaseConfig;
import com.kk.wordtutor.framework.config.ServerAddress;
import com.kk.wordtutor.framework.util.AppPrefs;
import com.kk.wordtutor.framework.util.CrashHandler;
import com.kk.wordtutor.framework.util.JsonUtil;
import com.kk.wordtutor.ui.activity.AboutActivity;
import com.kk.wordtutor.ui.activity.CourseEditActivity;
import com.kk.wordtutor.ui.activity.FeedBackActivity;
import com.kk.wordtutor.ui.activity.MainActivity;
import com.kk.wordtutor.ui.activity.SettingActivity;
import com.kk.wordtutor.ui.activity.SplashActivity;
import com.kk.wordtutor.ui.activity.h5.H5ViewActivity;
import com.kk.wordtutor.ui.activity.login.LoginActivity;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubserver.BackendServer;

/** Issue 4: the account jobs, each from its screen, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The Robolectric application; shadowOf(app) records every activity intent the app starts,
     * which nextIntent reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startRoutesBySignInAndTextbook() throws Exception {
        BackendServer server = Host.server();
        // The application's startup must already have registered itself, its crash handler and the
        // downloader's context before any screen runs.
        assertSame(app, AppContext.getApplication());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertSame(app, FileDownloadHelper.getAppContext());
        // Clears the stored splash URL so the check below can only pass on the URL fetched during
        // this launch.
        AppPrefs.getInstance().setString(AppPrefs.KEY_SPLASH_URL, "");

        // Textbook 1 means the user has chosen a book, so the splash should route to MainActivity;
        // textbook 0 should route to the course editor.
        signIn("acct-start-book", 1);
        Activity splash = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(splash instanceof SplashActivity);
        ImageView image = splash.findViewById(R.id.img_splash);
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        // The splash stores the image URL from the server's reply, resolved against the server's
        // base URL.
        assertEquals(server.getBaseUrl() + "res/img/splash.png", AppPrefs.getInstance().getString(AppPrefs.KEY_SPLASH_URL));
        // The image arrives asynchronously, so the test waits until the ImageView has a drawable.
        Host.waitFor(() -> image.getDrawable() != null);

        signIn("acct-start-nobook", 0);
        Host.launch(new Intent(app, SplashActivity.class));
        Activity edit = Host.next();
        assertTrue(edit instanceof CourseEditActivity);
        // The course editor opened from the splash hides its back arrow.
        assertEquals(View.GONE, edit.findViewById(R.id.img_back).getVisibility());

        // With no stored login the splash routes to LoginActivity.
        AppPrefs.getInstance().clearLoginBean();
        Host.launch(new Intent(app, SplashActivity.class));
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());

        // left with back before the replies: no screen opens later
        Host.launch(new Intent(app, SplashActivity.class)).onBackPressed();
        // Waits two seconds of wall-clock time so the backend replies can come back, then runs
        // five seconds of main-looper time so that any delayed task would fire; after that no
        // activity may have been started.
        long replied = System.currentTimeMillis() + 2000;
        Host.waitFor(() -> System.currentTimeMillis() > replied);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void weChatSignInRoutesOrStays() throws Exception {
        BackendServer server = Host.server();
        AppPrefs.getInstance().clearLoginBean();
        // The second argument is passed as null and the third is the textbook, 1 here, so a
        // successful sign-in lands on MainActivity.
        long userId = server.createUser("acct-signin", null, 1);
        Map<String, String> account = new HashMap<>();
        account.put("openid", "acct-signin");
        account.put("accessToken", "signin-access");
        account.put("screen_name", "Signer");
        // The account map is what the WEIXIN authorisation hands back to the login screen: openid,
        // token and display name.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, account);
        Activity login = Host.launch(new Intent(app, LoginActivity.class));
        login.findViewById(R.id.tv_wechat_login).performClick();
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        // The stored login must carry the server's user id and that user's token, and the user
        // info must carry the display name from the account map.
        assertEquals(userId, AppPrefs.getInstance().getLoginBean().getUserId());
        assertEquals(server.getToken(userId), AppPrefs.getInstance().getLoginBean().getToken());
        assertEquals("Signer", AppPrefs.getInstance().getUserInfoBean().getNickname());

        // With no account, authorisation fails: the failure toast shows, the button text is
        // restored, and the screen stays open without starting anything.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
        Activity refused = Host.launch(new Intent(app, LoginActivity.class));
        TextView button = refused.findViewById(R.id.tv_wechat_login);
        button.performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.login_auth_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.login_wechat), button.getText().toString());
        assertFalse(refused.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, account);
        // failNext makes only the next server reply an error.
        server.failNext(56000503, null); // the login is refused: no sign-in, no screen
        Activity rejected = Host.launch(new Intent(app, LoginActivity.class));
        rejected.findViewById(R.id.tv_wechat_login).performClick();
        Host.waitFor(() -> app.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void expiredSessionOpensLogin() throws Exception {
        BackendServer server = Host.server();
        long userId = signIn("acct-expiry", 1);
        Activity feedback = Host.launch(new Intent(app, FeedBackActivity.class));
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("expired session text");
        // The first round relies on the invalidated token alone; the other two codes are forced on
        // the next reply with failNext.
        server.invalidateToken(userId);
        for (String code : Arrays.asList("00000007", "00000008", "00000017")) {
            if (!code.equals("00000007")) {
                server.failNext(56000302, code);
            }
            feedback.findViewById(R.id.tv_commit).performClick();
            Intent intent = nextIntent();
            // LoginActivity is started by its action string rather than by a component name, so
            // the test checks the action.
            assertEquals(code, "ui.activity.login.LoginActivity", intent.getAction());
            assertTrue(code, (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0); // from the application context
            // Launching the intent shows that the action resolves to LoginActivity.
            assertTrue(Host.launch(intent) instanceof LoginActivity);
        }
    }

    @Test
    public void settingsOpensAboutAndLogsOut() throws Exception {
        Host.server();
        signIn("acct-settings", 1);
        Map<String, String> account = new HashMap<>();
        account.put("openid", "acct-settings");
        // Gives logout a WEIXIN account to revoke, which produces the toast awaited below.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, account);
        Activity main = Host.launch(new Intent(app, MainActivity.class));
        main.findViewById(R.id.layout_nav_setting).performClick();
        Activity settings = Host.next();
        assertTrue(settings instanceof SettingActivity);
        settings.findViewById(R.id.layout_about).performClick();
        assertEquals(AboutActivity.class.getName(), nextIntent().getComponent().getClassName());

        settings.findViewById(R.id.tv_exit_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        // Logout leaves a login bean with a null token and stores an empty string under the login
        // key, and it finishes both the main and settings screens.
        assertNull(AppPrefs.getInstance().getLoginBean().getToken());
        assertEquals("", AppPrefs.getInstance().getString(AppPrefs.KEY_LOGIN_BEAN));
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        Host.waitFor(() -> "取消微信授权成功".equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so later tests start without a WEIXIN account.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
    }

    @Test
    public void aboutShowsVersionMailTermsAndEgg() throws Exception {
        Host.server();
        Activity about = Host.launch(new Intent(app, AboutActivity.class));
        assertEquals("1.0.3", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.layout_email).performClick();
        // The email row opens a chooser that wraps an ACTION_SEND intent addressed to the
        // configured email address.
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList(app.getString(R.string.email_address)),
                Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        about.findViewById(R.id.layout_service_term).performClick();
        Activity terms = Host.launch(nextIntent());
        assertTrue(terms instanceof H5ViewActivity);
        assertEquals(app.getString(R.string.service_term),
                ((TextView) terms.findViewById(R.id.tv_title)).getText().toString());
        // The terms screen titles itself from the string resource and loads the terms address into
        // its WebView.
        assertEquals(ServerAddress.HTTP_SERVER_TREM.getAddress(),
                shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());

        View egg = about.findViewById(R.id.tv_egg_head);
        // Both debug settings are saved here so the finally block can put them back, whatever the
        // asserts do.
        boolean debugEnabled = ReleaseConfig.debugEnabled;
        boolean debugServer = ReleaseConfig.isDebugMode();
        try {
            // With debugging off, the tap before the 1.1 s pause does not count toward the next
            // run of taps: after two quick taps nothing is shown, and the third shows the channel
            // toast.
            ReleaseConfig.debugEnabled = false;
            egg.performClick();
            Thread.sleep(1100);
            egg.performClick();
            egg.performClick();
            assertNull(ShadowToast.getTextOfLatestToast());
            egg.performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Channel = 80001"));

            // With debugging on, six taps on a fresh screen flip the server mode, and the toast
            // shows the new value. The flip must still hold after ReleaseConfig.init.
            ReleaseConfig.debugEnabled = true;
            egg = Host.launch(new Intent(app, AboutActivity.class)).findViewById(R.id.tv_egg_head);
            for (int i = 0; i < 6; i++) {
                egg.performClick();
            }
            assertEquals("DEBUG SERVER = " + !debugServer, ShadowToast.getTextOfLatestToast());
            ReleaseConfig.init(app, true);
            assertEquals(!debugServer, ReleaseConfig.isDebugMode());
        } finally {
            ReleaseConfig.debugEnabled = debugEnabled;
            // Restores the server mode that was saved before the test flipped it.
            if (debugServer) {
                ReleaseConfig.switchToDebug();
            } else {
                ReleaseConfig.switchToRelease();
            }
        }
    }

    @Test
    public void feedbackCountsChecksSendsAndKeepsRefused() throws Exception {
        BackendServer server = Host.server();
        signIn("acct-feedback", 1);
        Activity feedback = Host.launch(new Intent(app, FeedBackActivity.class));
        EditText content = feedback.findViewById(R.id.et_feedback_content);
        View commit = feedback.findViewById(R.id.tv_commit);
        // Six characters are counted as 6/250 and are too short to send, so a notice toast shows;
        // the last assert checks that this text never reached the server.
        content.setText("太短了abc");
        assertEquals("6/250", ((TextView) feedback.findViewById(R.id.tv_content_num)).getText().toString());
        commit.performClick();
        assertEquals(app.getString(R.string.feedback_notify), ShadowToast.getTextOfLatestToast());

        // nanoTime makes the text unique, so counting it on the server counts only this run's
        // sends.
        String text = "the word list is great " + System.nanoTime();
        content.setText(text);
        // The first send fails: the error toast shows, the text is kept and the screen stays open.
        server.failNext(56000302, null);
        commit.performClick();
        Host.waitFor(() -> app.getString(R.string.commit_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, content.getText().toString());
        assertFalse(feedback.isFinishing());

        // Retrying succeeds and closes the screen, and the server holds exactly one copy of the
        // text.
        commit.performClick();
        Host.waitFor(feedback::isFinishing);
        assertEquals(app.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Collections.frequency(server.getFeedbacks(), text));
        assertFalse(server.getFeedbacks().contains("太短了abc"));
    }

    /** A user of this openId (textbook 0 = none), signed in as the app stores a login. */
    private static long signIn(String openId, int textbookId) throws Exception {
        // Stores the login bean as JSON with the server's user id and token, as the app stores a
        // login, and returns the user id.
        BackendServer server = Host.server();
        long userId = server.createUser(openId, null, textbookId);
        AppPrefs.getInstance().setLoginBean(JsonUtil.fromJson(
                "{\"userId\":" + userId + ",\"token\":\"" + server.getToken(userId) + "\"}", LoginBean.class));
        return userId;
    }

    /** The next activity intent the app starts (not launched). */
    private Intent nextIntent() throws Exception {
        // An array holds the result because the lambda cannot assign a local variable.
        // getNextStartedActivity removes the intent it returns, so each intent is seen only once.
        Intent[] started = new Intent[1];
        Host.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }
}
