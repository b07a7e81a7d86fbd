/*
 * Drives the home screen, the update dialog, the navigation drawer, the course picker and the
 * my-courses screen under Robolectric against the local BackendServer, asserting on views as a
 * user would see them. Each test first calls signIn, which creates a user and its added textbooks
 * on the server and stores that user's id and token in AppPrefs, so every later request is made
 * for that user. Asynchronous work is awaited through Host.waitFor, which idles the main looper
 * until a condition holds. Activities the app starts are taken from the shadow application's
 * started-activity queue, either inspected as intents or launched with Host.next. server.failNext
 * arranges the next reply for a request code, which is how the error layouts are reached before a
 * retry.
 */
package com.kk.wordtutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.kk.wordtutor.framework.bean.BaseBean;
import com.kk.wordtutor.framework.bean.LoginBean;
import com.kk.wordtutor.framework.bean.UpdateBean;
import com.kk.wordtutor.framework.net.ApiClient;
import com.kk.wordtutor.framework.net.JsonCallback;
import com.kk.wordtutor.framework.net.SignedRequests;
import com.kk.wordtutor.framework.util.AppPrefs;
import com.kk.wordtutor.framework.util.JsonUtil;
import com.kk.wordtutor.presenter.HomePresenter;
import com.kk.wordtutor.presenter.HomeView;
import com.kk.wordtutor.ui.activity.CourseEditActivity;
import com.kk.wordtutor.ui.activity.FeedBackActivity;
import com.kk.wordtutor.ui.activity.MainActivity;
import com.kk.wordtutor.ui.activity.MyCourseActivity;
import com.kk.wordtutor.ui.activity.SettingActivity;
import com.kk.wordtutor.ui.activity.UnitInfoActivty;
import com.kk.wordtutor.widget.dialog.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import retrofit2.Response;
import stubserver.BackendServer;

/** Issue 5: the home screen, update check, drawer, course picker and my courses, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class HomeCourseJobsTest {

    /**
     * Titles the home screen shows for textbooks 1 and 3, compared literally against
     * tv_content_title.
     */
    private static final String BOOK_1 = "三年级上册 人教版";
    private static final String BOOK_3 = "七年级上册 外研版";

    @Test
    public void homeShowsScheduleRetriesAfterFailureAndStartsTraining() throws Exception {
        // Textbook 1 is added, so the home screen has a course to show once its load succeeds.
        BackendServer server = signIn("hcj-home", null, 1);
        // 61 s studied today: the home page rounds it up to 2 minutes.
        boolean[] sent = {false};
        // Reports study time for unit 101 through the app's own client before the home screen
        // opens, so the schedule loaded later includes it; the callback only flags completion.
        ApiClient.enqueue(SignedRequests.buildUnitTimeRequest(101, 0, 61_000), new JsonCallback(BaseBean.class) {
            @Override protected void onHttpSuccess(Response response, BaseBean bean) { sent[0] = true; }
            @Override protected void onHttpFailure(Throwable t, int errorCode) { }
        });
        // Waits for the server's reply, otherwise the home screen's schedule request could reach
        // the server before the time was stored.
        Host.waitFor(() -> sent[0]);

        // Only the next home schedule request fails, so the load made during setup shows the
        // network error layout and the retry succeeds.
        server.failNext(56000101, null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> home.findViewById(R.id.layout_network_error).getVisibility() == View.VISIBLE);
        // After a failure the fields hold placeholder text, not numbers.
        assertEquals("-", text(home, R.id.tv_content_title));
        assertEquals("N", text(home, R.id.tv_duration));
        assertEquals("总词数：N", text(home, R.id.tv_totalwords));
        // Starting training without a loaded course only shows a toast; the assertNull proves no
        // activity was started.
        home.findViewById(R.id.tv_start_training).performClick();
        assertEquals("网络不给力，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Tapping the error layout reloads; once the title equals BOOK_1 the retry has succeeded
        // and the layout must be hidden again.
        home.findViewById(R.id.layout_network_error).performClick();
        Host.waitFor(() -> BOOK_1.equals(text(home, R.id.tv_content_title)));
        assertEquals(View.GONE, home.findViewById(R.id.layout_network_error).getVisibility());
        assertEquals("1", text(home, R.id.tv_days));
        assertEquals("总词数：8", text(home, R.id.tv_totalwords));
        assertEquals("2", text(home, R.id.tv_duration));

        // Training opens the unit screen for the current textbook, passing its id 1 as
        // TEXTBOOK_ID_EXTRA.
        home.findViewById(R.id.tv_start_training).performClick();
        Intent unit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UnitInfoActivty.class.getName(), unit.getComponent().getClassName());
        assertEquals(1, unit.getIntExtra(UnitInfoActivty.TEXTBOOK_ID_EXTRA, -1));
    }

    @Test
    public void updateDialogOpensOncePerVersionAndDrawsEachState() throws Exception {
        BackendServer server = signIn("hcj-update", null, 1);
        // The URL every update button must open: the server's base URL plus the apk path.
        String url = server.getBaseUrl() + "res/app/wordtutor.apk";
        // The finally block puts the shared server back to version 4, unforced, with no
        // maintenance, because Host.server hands the same server to every later test.
        try {
            // A newer, optional version: the dialog shows cancel and update and hides the forced
            // button.
            server.setLatestVersion("4.2.17", false);
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertButtons(dialog, View.VISIBLE, View.VISIBLE, View.GONE);
            // The background loads through Glide, so waiting for a GlideDrawable proves the image
            // request finished.
            Host.waitFor(() -> ((ImageView) dialog.findViewById(R.id.img_bg)).getDrawable() instanceof GlideDrawable);
            assertTrue(text(dialog, R.id.tv_update_content).length() > 0);
            // Update opens the apk URL with ACTION_VIEW but leaves the dialog showing; cancel then
            // closes it.
            dialog.findViewById(R.id.tv_update_right_now).performClick();
            assertOpens(url);
            dialog.findViewById(R.id.tv_cancle).performClick();
            assertFalse(dialog.isShowing());
            // After dismissing, the "version" preference holds 4.2.17, and the next check for that
            // same version opens no new dialog.
            assertTrue(AppPrefs.getInstance().getString("version").contains("4.2.17"));

            // The same version again: no second dialog.
            assertEquals(2, check(home).getCheckResult());
            assertSame(dialog, ShadowDialog.getLatestDialog());

            // A forced version opens a new dialog where only the forced-update button is visible;
            // it opens the same apk URL.
            server.setLatestVersion("4.2.18", true);
            UpdateBean forced = check(home);
            assertEquals(UpdateDialog.STATE_NOVATIO_NECESSARIA, forced.getCheckResult());
            Dialog forcedDialog = ShadowDialog.getLatestDialog();
            assertTrue(forcedDialog != dialog && forcedDialog.isShowing());
            assertButtons(forcedDialog, View.GONE, View.GONE, View.VISIBLE);
            forcedDialog.findViewById(R.id.tv_novatio_necessaria).performClick();
            assertOpens(url);

            // In maintenance the bean from the presenter is shown in a dialog built here with
            // show; it has cancel and update visible and the bean's latest version description as
            // its text.
            server.setMaintenance(true);
            UpdateBean maintenance = check(home);
            assertEquals(UpdateDialog.STATE_SYSTEM_MAINTENANCE, maintenance.getCheckResult());
            Dialog maintenanceDialog = show(new UpdateDialog(home, maintenance, R.style.dialog));
            assertButtons(maintenanceDialog, View.VISIBLE, View.VISIBLE, View.GONE);
            assertEquals(maintenance.getLatestVersionDesc(), text(maintenanceDialog, R.id.tv_update_content));
            // The constructor that takes no bean must still build and show a dialog.
            assertTrue(show(new UpdateDialog(home, R.style.dialog)).isShowing()); // made without a bean
        } finally {
            // Runs even when an assertion above fails.
            server.setMaintenance(false);
            server.setLatestVersion("4", false);
        }
    }

    @Test
    public void drawerShowsUserAndOpensItsPages() throws Exception {
        // The user has nickname Anna and textbook 1; the drawer header shows both once the user
        // info loads.
        BackendServer server = signIn("hcj-drawer", "Anna", 1);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView nickname = home.findViewById(R.id.tv_nickName);
        ImageView portrait = home.findViewById(R.id.img_nav_poster);
        Host.waitFor(() -> "Anna".equals(nickname.getText().toString()));
        assertEquals(BOOK_1, text(home, R.id.tv_my_class));
        Host.waitFor(() -> portrait.getDrawable() instanceof GlideDrawable); // loaded from the portrait URL

        // Calling createUser again for the same openId gives the server a new nickname; opening
        // the drawer reloads the user info, so the header changes to it.
        server.createUser("hcj-drawer", "Anna Lee", 0);
        home.findViewById(R.id.layout_my_info).performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer only settles open while frames are drawn, so drawFramesUntil is used instead
        // of a plain waitFor.
        drawFramesUntil(home, () -> drawer.isDrawerOpen(Gravity.START));
        Host.waitFor(() -> "Anna Lee".equals(nickname.getText().toString()));

        home.findViewById(R.id.img_close_bind_phone).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.layout_notify_bind_phone).getVisibility());
        // Parallel arrays: row i must open page i; Host.next launches each started activity so its
        // class can be compared.
        int[] rows = {R.id.layout_nav_my_class, R.id.layout_nav_feedback, R.id.layout_nav_setting};
        Class<?>[] pages = {MyCourseActivity.class, FeedBackActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            assertSame(pages[i], Host.next().getClass());
        }
    }

    @Test
    public void coursePickerShowsPanelsAndPickingOpensHomeWithTheCourse() throws Exception {
        // Textbooks 1 and 2 are added, so two picker cells carry marks and the third does not.
        BackendServer server = signIn("hcj-picker", null, 1, 2);
        // The first reply carries the OK status with no course list, which must give the empty
        // layout and hide the scroll view.
        server.failNext(56000303, BackendServer.OK); // a reply with no course list
        ActivityController<CourseEditActivity> controller = Robolectric.buildActivity(CourseEditActivity.class).setup();
        CourseEditActivity picker = controller.get();
        Host.waitFor(() -> picker.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, picker.findViewById(R.id.scrollView).getVisibility());

        // The list request made on pause and resume fails, which switches to layout_seize and
        // hides the empty layout.
        server.failNext(56000303, null);
        controller.pause().resume();
        Host.waitFor(() -> picker.findViewById(R.id.layout_seize).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, picker.findViewById(R.id.layout_empty).getVisibility());

        // tv_refresh retries the list; the grid then fills with three course cells and the scroll
        // view shows.
        picker.findViewById(R.id.tv_refresh).performClick();
        ViewGroup grid = picker.findViewById(R.id.gd_my_course);
        Host.waitFor(() -> grid.getChildCount() == 3);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.scrollView).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.layout_seize).getVisibility());
        // Cell 0 has the already-added mark, cell 1 the learning mark and cell 2 none; cell 2's
        // grade text is compared against the first part of BOOK_3.
        assertEquals(R.drawable.word_course_already_added, mark(grid, 0));
        assertEquals(R.drawable.word_course_learing, mark(grid, 1));
        assertEquals(0, mark(grid, 2));
        assertEquals("七年级上册", text(grid.getChildAt(2), R.id.tv_garde));

        // Picking the unmarked course opens the home screen and finishes the picker; home then
        // shows BOOK_3 as its title.
        grid.getChildAt(2).performClick();
        Activity home = Host.next();
        assertTrue(home instanceof MainActivity && picker.isFinishing());
        Host.waitFor(() -> BOOK_3.equals(text(home, R.id.tv_content_title)));
    }

    @Test
    public void myCoursesRetriesAddsAndSwitchesTheCurrentCourse() throws Exception {
        BackendServer server = signIn("hcj-mine", null, 1, 2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // Home must have loaded its course before the drawer's my-courses row is used.
        Host.waitFor(() -> "四年级上册 人教版".equals(text(home, R.id.tv_content_title)));

        // The my-courses list request fails first, giving layout_seize with the scroll view
        // hidden; tv_refresh retries it.
        server.failNext(56000301, null);
        home.findViewById(R.id.layout_nav_my_class).performClick();
        Activity mine = Host.next();
        Host.waitFor(() -> mine.findViewById(R.id.layout_seize).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.scrollView).getVisibility());
        mine.findViewById(R.id.tv_refresh).performClick();
        ViewGroup grid = mine.findViewById(R.id.gd_my_course);
        Host.waitFor(() -> grid.getChildCount() == 3);
        // Cell 0 has no mark, cell 1 the learning mark; cell 2 hides its text layout and shows
        // only a Glide image, and tapping it opens the picker and finishes this screen.
        assertEquals(0, mark(grid, 0));
        assertEquals(R.drawable.word_course_learing, mark(grid, 1));
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.layout_content).getVisibility());
        Host.waitFor(() -> ((ImageView) grid.getChildAt(2).findViewById(R.id.img_bg)).getDrawable() instanceof GlideDrawable);
        grid.getChildAt(2).performClick();
        assertEquals(CourseEditActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mine.isFinishing());

        // Second visit: tapping cell 0 asks for confirmation starting with that course's name; the
        // positive button switches the course and finishes the screen.
        home.findViewById(R.id.layout_nav_my_class).performClick();
        Activity other = Host.next();
        ViewGroup courses = other.findViewById(R.id.gd_my_course);
        Host.waitFor(() -> courses.getChildCount() == 3);
        courses.getChildAt(0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm, R.id.text).startsWith("三年级上册 - 人教版"));
        confirm.findViewById(R.id.positive_button).performClick();
        Host.waitFor(other::isFinishing);
        // Pausing and resuming home makes it load again, which is how the switched course becomes
        // visible.
        controller.pause().resume();
        Host.waitFor(() -> BOOK_1.equals(text(home, R.id.tv_content_title)));

        // The course being learnt changes elsewhere: the screen's next load moves the mark.
        home.findViewById(R.id.layout_nav_my_class).performClick();
        Activity third = Host.next();
        ViewGroup list = third.findViewById(R.id.gd_my_course);
        // Waits until the list has loaded with cell 0 marked, so the later change of mark can be
        // observed.
        Host.waitFor(() -> list.getChildCount() == 3 && mark(list, 0) != 0);
        boolean[] moved = {false};
        // Requests detail for textbook 2 through the client, outside the screen; the test expects
        // that to make textbook 2 the course being learnt on the server.
        ApiClient.enqueue(SignedRequests.buildTextbookDetailRequest(2), new JsonCallback<BaseBean>(BaseBean.class) {
            @Override protected void onHttpSuccess(Response response, BaseBean bean) { moved[0] = true; }
            @Override protected void onHttpFailure(Throwable t, int errorCode) { }
        });
        Host.waitFor(() -> moved[0]);
        // Pausing and resuming through Instrumentation reloads the list; the mark then moves from
        // cell 0 to cell 1.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(third);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(third);
        Host.waitFor(() -> mark(list, 1) != 0);
        assertEquals(0, mark(list, 0));

        // Confirm sends the course being learnt, or the one tapped last when its dialog was cancelled.
        third.findViewById(R.id.tv_sure).performClick();
        Host.waitFor(third::isFinishing);
        home.findViewById(R.id.layout_nav_my_class).performClick();
        // Fourth visit: cell 0 is tapped and its dialog cancelled, yet tv_sure still switches, so
        // home shows BOOK_1 after resuming.
        Activity fourth = Host.next();
        ViewGroup again = fourth.findViewById(R.id.gd_my_course);
        Host.waitFor(() -> again.getChildCount() == 3);
        again.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        fourth.findViewById(R.id.tv_sure).performClick();
        Host.waitFor(fourth::isFinishing);
        controller.pause().resume();
        Host.waitFor(() -> BOOK_1.equals(text(home, R.id.tv_content_title)));
    }

    /** Starts the backend replacement, makes the user (nickname, textbooks added in order; none = 0) and signs it in. */
    private static BackendServer signIn(String openId, String nickname, int... textbooks) throws Exception {
        // One server is shared by the whole run; createUser returns the id used to get the token.
        BackendServer server = Host.server();
        // The first call creates the user with textbook 0, meaning none; each following call for
        // the same openId adds one textbook, in the given order.
        long userId = server.createUser(openId, nickname, 0);
        for (int textbook : textbooks) {
            server.createUser(openId, null, textbook);
        }
        // Puts the user's id and the server's token into AppPrefs as a LoginBean parsed from JSON.
        AppPrefs.getInstance().setLoginBean(JsonUtil.fromJson(
                "{\"userId\":" + userId + ",\"token\":\"" + server.getToken(userId) + "\"}", LoginBean.class));
        return server;
    }

    /** Runs HomePresenter.checkUpdate into the home screen and returns the bean it handed over. */
    private static UpdateBean check(MainActivity home) throws Exception {
        // A one-slot array so the lambda can write the bean.
        UpdateBean[] bean = {null};
        // A dynamic proxy over HomeView forwards every call to the real home activity but keeps
        // the argument of showUpdate, so the test sees the bean while the activity still reacts,
        // for example by showing the dialog.
        HomeView view = (HomeView) Proxy.newProxyInstance(HomeView.class.getClassLoader(), new Class<?>[]{HomeView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("showUpdate")) {
                        bean[0] = (UpdateBean) args[0];
                    }
                    return method.invoke(home, args);
                });
        new HomePresenter(view).checkUpdate();
        // Returns only after showUpdate was called; if the presenter never calls it, waitFor fails
        // after 60 s.
        Host.waitFor(() -> bean[0] != null);
        return bean[0];
    }

    /** Robolectric draws no frames, so a sliding drawer never moves: draw them as the screen would while time passes. */
    private static void drawFramesUntil(Activity screen, BooleanSupplier done) throws Exception {
        // A 1x1 bitmap is enough: the draw pass has to run, but nothing it draws is looked at.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        Host.waitFor(() -> {
            // Draws before each check, once per waitFor round, so looper time passes between
            // frames.
            screen.getWindow().getDecorView().draw(canvas);
            return done.getAsBoolean();
        });
    }

    private static Dialog show(Dialog dialog) {
        dialog.show();
        // Idles the main looper so work posted while showing runs before the assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Expected visibilities for the cancel, update-now and forced-update buttons, in that order.
     */
    private static void assertButtons(Dialog dialog, int cancel, int update, int forced) {
        assertEquals(cancel, dialog.findViewById(R.id.tv_cancle).getVisibility());
        assertEquals(update, dialog.findViewById(R.id.tv_update_right_now).getVisibility());
        assertEquals(forced, dialog.findViewById(R.id.tv_novatio_necessaria).getVisibility());
    }

    /**
     * Takes the next started activity off the queue and checks it is a VIEW intent for url.
     */
    private static void assertOpens(String url) {
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    /** The mark drawn on a course cell: its drawable resource, or 0 when none shows. */
    private static int mark(ViewGroup grid, int position) {
        ImageView icon = grid.getChildAt(position).findViewById(R.id.img_learning);
        // Reads the resource id the drawable was made from through its Robolectric shadow; a
        // hidden icon counts as 0 whatever drawable it holds.
        return icon.getVisibility() != View.VISIBLE ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Activity, Dialog and View each get an overload because each has its own findViewById; an id
     * that is not found ends in a NullPointerException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
