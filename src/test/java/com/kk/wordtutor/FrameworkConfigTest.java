/*
 * Robolectric tests of the app's configuration layer. The first test switches ReleaseConfig
 * between debug and release, re-runs init, and compares the two ServerAddress.HTTP_SERVER
 * addresses. The second writes the login and user-info beans through AppPrefs and reads them back
 * from a rebuilt instance, before and after clearLoginBean. The third feeds sample URLs to
 * getPathAfterTool. The newInstance helper resets AppPrefs' static singleton state by reflection,
 * so each reload must read from storage rather than from the object already in memory.
 */
package com.kk.wordtutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.kk.wordtutor.framework.bean.LoginBean;
import com.kk.wordtutor.framework.bean.UserInfoBean;
import com.kk.wordtutor.framework.config.ReleaseConfig;
import com.kk.wordtutor.framework.config.ServerAddress;
import com.kk.wordtutor.framework.util.AppPrefs;
import com.kk.wordtutor.framework.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** framework/config and AppPrefs: server mode, stored beans, local paths. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameworkConfigTest {

    /** The switched mode is stored and read back by init; HTTP_SERVER follows it. */
    @Test
    public void serverModeIsStoredAndPicksTheServer() throws Exception {
        Host.server();
        Application app = RuntimeEnvironment.getApplication();
        // The property is saved here and put back in the finally block, because the test clears it
        // before the addresses are read.
        String setting = System.getProperty("wordtutor.server");
        // Remembered so the finally block returns the shared static mode to what the other tests
        // started with.
        boolean wasDebug = ReleaseConfig.isDebugMode();
        try {
            ReleaseConfig.switchToDebug();
            // init runs after the switch, as at a start, and the assertion checks that the
            // switched mode is the one left in effect.
            ReleaseConfig.init(app, AppUtils.isDebuggable(app));
            assertTrue(ReleaseConfig.isDebugMode());
            System.clearProperty("wordtutor.server");
            String debug = ServerAddress.HTTP_SERVER.getAddress();

            ReleaseConfig.switchToRelease();
            ReleaseConfig.init(app, AppUtils.isDebuggable(app));
            assertTrue(ReleaseConfig.isReleaseMode());
            String release = ServerAddress.HTTP_SERVER.getAddress();
            assertNotEquals(debug, release);
            // Both modes must end in "/tool/", the segment that getPathAfterTool splits local
            // paths on.
            assertTrue(debug + " " + release, debug.endsWith("/tool/") && release.endsWith("/tool/"));
        } finally {
            System.setProperty("wordtutor.server", setting);
            if (wasDebug) {
                ReleaseConfig.switchToDebug();
            } else {
                ReleaseConfig.switchToRelease();
            }
        }
    }

    /** Both beans are read back by a new instance; clearLoginBean empties the login only. */
    @Test
    public void beansSurviveANewInstanceAndClearEmptiesTheLogin() throws Exception {
        Host.server();
        Gson gson = new Gson();
        // The beans are parsed from JSON with Gson, so only the fields named in the text are set
        // and the rest keep their defaults.
        AppPrefs prefs = newInstance();
        prefs.setLoginBean(gson.fromJson("{\"userId\":777,\"token\":\"tk-777\"}", LoginBean.class));
        prefs.setUserInfoBean(gson.fromJson("{\"nickname\":\"Ann\",\"textbookId\":3}", UserInfoBean.class));

        // A rebuilt instance can only return these values if the setters persisted them, not just
        // kept them in memory.
        prefs = newInstance();
        assertEquals(777, prefs.getLoginBean().getUserId());
        assertEquals("tk-777", prefs.getLoginBean().getToken());
        assertEquals("Ann", prefs.getUserInfoBean().getNickname());
        assertEquals(3, prefs.getUserInfoBean().getTextbookId());

        // After clearing, getLoginBean still returns a bean rather than null: userId 0 and token
        // null, both on this instance and after a reload.
        prefs.clearLoginBean();
        assertEquals(0, prefs.getLoginBean().getUserId());
        prefs = newInstance();
        assertEquals(0, prefs.getLoginBean().getUserId());
        assertNull(prefs.getLoginBean().getToken());
        // The user info is kept, so clearing the login leaves the other stored bean alone.
        assertEquals("Ann", prefs.getUserInfoBean().getNickname());
    }

    /** The local path is what follows the last "tool/"; no "tool/" or nothing after it gives "". */
    @Test
    public void pathAfterToolIsTheTailAfterTheLastToolSegment() {
        assertEquals("res/img/a.png", AppPrefs.getPathAfterTool("http://127.0.0.1:8080/tool/res/img/a.png"));
        // Two "tool/" segments: the split is at the last one, giving "b.wav" rather than
        // "res/tool/b.wav".
        assertEquals("b.wav", AppPrefs.getPathAfterTool("http://h/tool/res/tool/b.wav"));
        assertEquals("", AppPrefs.getPathAfterTool("http://h/res/img/a.png"));
        assertEquals("", AppPrefs.getPathAfterTool("http://h/tool/"));
        assertEquals("", AppPrefs.getPathAfterTool(""));
        // A null URL gives "" instead of throwing, like an empty one.
        assertEquals("", AppPrefs.getPathAfterTool(null));
    }

    /** As at a start of the app: a new AppPrefs on this test's application reads what was stored. */
    private static AppPrefs newInstance() {
        // These field names must match AppPrefs' private statics; a rename there breaks this
        // helper only at run time, since reflection is used.
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(AppPrefs.class, "initialized", false);
        AppPrefs.init(RuntimeEnvironment.getApplication());
        return AppPrefs.getInstance();
    }
}
