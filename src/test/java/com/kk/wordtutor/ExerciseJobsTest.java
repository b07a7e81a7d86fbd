/*
 * Robolectric tests of the exercise flow against the backend server. They enter ExerciseActivity
 * from the unit popup and from the word-feedback screen, answer each page, and check the pass
 * screen and the exercise feedback figures and stars. They also check the word-feedback screen's
 * figures, calendar marks, share card and shares, and an exercise page whose audio fails to
 * prepare. signIn installs a ShadowMediaPlayer info provider that records every played source in
 * played, and page and the description checks read that list. call sends signed requests through
 * the app's ApiClient to seed or read server state. The helpers wait with Host.waitFor because
 * replies, downloads and fragment changes arrive asynchronously.
 */
package com.kk.wordtutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kk.wordtutor.framework.bean.BaseBean;
import com.kk.wordtutor.framework.bean.ExerciseBean;
import com.kk.wordtutor.framework.bean.LoginBean;
import com.kk.wordtutor.framework.bean.MyScheduleBean;
import com.kk.wordtutor.framework.bean.UserInfoBean;
import com.kk.wordtutor.framework.bean.WordFeedBackBean;
import com.kk.wordtutor.framework.net.ApiClient;
import com.kk.wordtutor.framework.net.JsonCallback;
import com.kk.wordtutor.framework.net.ResponseData;
import com.kk.wordtutor.framework.net.SignedRequests;
import com.kk.wordtutor.framework.util.AppPrefs;
import com.kk.wordtutor.framework.util.AppUtils;
import com.kk.wordtutor.framework.util.JsonUtil;
import com.kk.wordtutor.ui.activity.ExerciseActivity;
import com.kk.wordtutor.ui.activity.ExerciseDescriptionActivity;
import com.kk.wordtutor.ui.activity.ExerciseFeedBackActivity;
import com.kk.wordtutor.ui.activity.PassCustomsActivity;
import com.kk.wordtutor.ui.activity.UnitInfoActivty;
import com.kk.wordtutor.ui.activity.WordReciteFeedBackActivity;
import com.kk.wordtutor.widget.dialog.CustomDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Response;
import stubserver.BackendServer;

/** Jobs 5-7 of "Study jobs work end to end": exercises, their feedback screens, word feedback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExerciseJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test runs on a new instance, so this list holds only the audio sources of the current
     * test, in the order players received them.
     */
    private final List<DataSource> played = new ArrayList<>();

    /** Job 5, and job 6 after a passed run: unit popup, downloads, the three kinds, results. */
    @Test
    public void exerciseFromUnitPopup() throws Exception {
        signIn("ex-popup");
        // Textbook 1 is passed in; the unit popup appears once the screen's data has loaded, so
        // the test polls for it below.
        Host.launch(new Intent(app, UnitInfoActivty.class).putExtra(UnitInfoActivty.TEXTBOOK_ID_EXTRA, 1));
        PopupWindow[] popup = new PopupWindow[1];
        Host.waitFor(() -> (popup[0] = shadowOf(app).getLatestPopupWindow()) != null && popup[0].isShowing());
        popup[0].getContentView().findViewById(R.id.tv_do_exercise).performClick();
        // Confirms the mobile-data dialog and checks that the exercise opened for unit 101.
        ExerciseActivity exercise = startExercise(101);
        // The bean the activity was started with; its item list fixes the expected text and the
        // right answer for each page.
        ExerciseBean bean = (ExerciseBean) exercise.getIntent().getSerializableExtra("exerciseBean");

        // 2 word, 3 Chinese, 4 listening, 3 Chinese: right, wrong then right, right, right
        for (int i = 0; i < 4; i++) {
            ExerciseBean.PractiseInfoListBean item = bean.getPractiseInfoList().get(i);
            View page = page(exercise, bean, i);
            // Only the second item is answered wrong first, so its wrong pick counts as its first
            // answer and the page shows the hint with its first example.
            if (i == 1) {
                option(page, item, false).performClick();
                Host.waitFor(() -> page.findViewById(R.id.layout_notify).getVisibility() == View.VISIBLE);
                assertEquals(item.getCaseInfoList().get(0).getKey(), text(page, R.id.tv_example_main));
                page.findViewById(R.id.tv_notify).performClick();
                Activity description = Host.next();
                assertTrue(description instanceof ExerciseDescriptionActivity);
                assertEquals(item.getKey(), text(description, R.id.tv_word));
                // Both voice buttons must play the file that the download put in the app's files,
                // checked through the recorded sources.
                description.findViewById(R.id.layout_voice).performClick();
                assertTrue(played.contains(DataSource.toDataSource(downloaded(item.getPronounce()))));
                ((ViewGroup) description.findViewById(R.id.lv_caseInfo)).getChildAt(0).findViewById(R.id.img_voice).performClick();
                assertTrue(played.contains(DataSource.toDataSource(downloaded(item.getCaseInfoList().get(0).getPronounce()))));
                Thread.sleep(1500); // the learner reads the description
                description.findViewById(R.id.tv_continue).performClick();
                // The description's result is handed to the exercise by hand with receiveResult.
                shadowOf(exercise).receiveResult(description.getIntent(),
                        shadowOf(description).getResultCode(), shadowOf(description).getResultIntent());
            }
            // The right option moves to the next page; on the last item it ends the run.
            option(page, item, true).performClick();
        }

        // 3 of 4 first answers right: 30 of 40 points passes the unit (60 %)
        Activity pass = Host.next();
        assertTrue(pass instanceof PassCustomsActivity);
        assertEquals("4", text(pass, R.id.tv_do_exercise)); // the exercise bean's four exercises
        assertTrue(exercise.isFinishing());
        // the whole run's time counts for today, the description's 1.5 s included
        long time = call(SignedRequests.buildUserInfoQuery(), MyScheduleBean.class).getTodayTime();
        assertTrue("today's time " + time, time >= 1500);
        pass.findViewById(R.id.tv_sure).performClick();
        // Three right out of four gives 75 %, 30 points, and two yellow stars followed by a grey
        // one.
        assertFeedback(Host.next(), "3", "75", 30, R.drawable.word_star_yellow, R.drawable.word_star_yellow,
                R.drawable.word_star_grey);
    }

    /** Job 6: a passed unit's screen forwards to the word feedback, whose exercise run fails. */
    @Test
    public void passCustomsAndExerciseFeedback() throws Exception {
        signIn("ex-pass");
        // Seeds four answered words through the API and posts a result for unit 102, which the
        // server must report as passed before the pass screen is opened.
        for (int wordId = 1005; wordId <= 1008; wordId++) {
            call(SignedRequests.buildAnswerRequest(wordId, 0, 1), BaseBean.class);
        }
        WordFeedBackBean word = call(SignedRequests.buildUnitResultRequest(102, 4, 0, 30000), WordFeedBackBean.class);
        assertEquals(1, word.getIsPass());
        AppPrefs.getInstance().setInt("unit_rank", 2); // kept by the unit popup
        // as ReciteWordsActivity opens it after a passed unit
        Activity pass = Host.launch(new Intent(app, PassCustomsActivity.class).putExtra("wordFeedBackBean", word)
                .putExtra("unit_id", 102).putExtra("is_exercise", false));
        // The stored rank 2 appears in the screen's title, and the bean's word count fills both
        // counters.
        assertEquals("恭喜你完成了第2单元的学习", text(pass, R.id.tv_learn_unit));
        assertEquals("4", text(pass, R.id.tv_new_words));
        assertEquals("4", text(pass, R.id.tv_do_exercise));
        pass.findViewById(R.id.tv_sure).performClick();
        Activity feedback = Host.next();
        assertTrue(feedback instanceof WordReciteFeedBackActivity);
        assertEquals("4", text(feedback, R.id.tv_learn_word));

        feedback.findViewById(R.id.tv_do_exercise).performClick();
        ExerciseActivity exercise = startExercise(102);
        // Starting the exercise from the word feedback finishes that screen.
        assertTrue(feedback.isFinishing());
        ExerciseBean bean = (ExerciseBean) exercise.getIntent().getSerializableExtra("exerciseBean");
        for (int i = 0; i < 4; i++) {
            ExerciseBean.PractiseInfoListBean item = bean.getPractiseInfoList().get(i);
            View page = page(exercise, bean, i);
            // Every item is answered wrong first. Even though each is then answered right, the
            // result is 0 right, 0 %, 0 points and three grey stars.
            option(page, item, false).performClick();
            option(page, item, true).performClick();
        }
        assertFeedback(Host.next(), "0", "0", 0, R.drawable.word_star_grey, R.drawable.word_star_grey,
                R.drawable.word_star_grey);
    }

    /** Job 7: figures, study-day calendar, share card and the four shares. */
    @Test
    public void wordFeedbackScreen() throws Exception {
        long userId = signIn("ex-word");
        // The user info fetched with the stored token is saved so the feedback screen has a
        // profile to show.
        AppPrefs.getInstance().setUserInfoBean(call(SignedRequests.buildTokenUserRequest(userId,
                AppPrefs.getInstance().getLoginBean().getToken()), UserInfoBean.class));
        call(SignedRequests.buildAnswerRequest(1001, 0, 1), BaseBean.class);
        WordFeedBackBean word = call(SignedRequests.buildUnitResultRequest(101, 2, 2, 30000), WordFeedBackBean.class);
        // Clears the recorded shares so the four share taps below land at indices 0 to 3.
        UMShareAPI.reset();
        // as ReciteWordsActivity opens it after a unit not yet passed
        Activity feedback = Host.launch(new Intent(app, WordReciteFeedBackActivity.class)
                .putExtra("wordFeedBackBean", word).putExtra("unit_id", 101));
        assertEquals("1", text(feedback, R.id.tv_already_carry_on));
        assertEquals("1", text(feedback, R.id.tv_learn_word));
        assertEquals("本次获得0积分", text(feedback, R.id.tv_get_score));

        // today, the only study day, is the only day marked on this month's card
        LocalDate today = LocalDate.now();
        // getDayOfWeek counts Monday 1 to Sunday 7, so % 7 makes Sunday column 0. For a month
        // starting on a Wednesday (3), the 15th is cell 3 + 15 - 1 = 17, row 2, column 3.
        int first = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        assertEquals(Arrays.asList(first + today.getDayOfMonth() - 1), markedCells(feedback));

        File card = new File(feedback.getExternalCacheDir(), "weiboshare.png");
        ImageView poster = feedback.findViewById(R.id.img_poster);
        ImageView picture = feedback.findViewById(R.id.img_example);
        // The share card is written once both pictures have loaded, so the test waits for both
        // drawables and the file.
        Host.waitFor(() -> poster.getDrawable() != null && picture.getDrawable() != null && card.exists());
        View scroll = feedback.findViewById(R.id.scrollView_weibo);
        byte[] png = Files.readAllBytes(card.toPath());
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The comparison bitmap is as tall as the bottom of the scroll view's first child, so it
        // covers the whole content and not only the visible part.
        Bitmap now = Bitmap.createBitmap(scroll.getWidth(), ((ViewGroup) scroll).getChildAt(0).getBottom(),
                Bitmap.Config.ARGB_8888);
        scroll.draw(new Canvas(now));
        assertTrue(image.sameAs(now)); // taken with the layout and both pictures in place

        int[] buttons = {R.id.img_wechat_frind, R.id.img_frind_circle, R.id.img_qq, R.id.img_weibo};
        // Each tap must add exactly one toast: the wait is for a count of i + 1, and each toast
        // must read 分享成功.
        for (int i = 0; i < buttons.length; i++) {
            feedback.findViewById(buttons[i]).performClick();
            int shown = i + 1;
            Host.waitFor(() -> ShadowToast.shownToastCount() == shown);
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        }
        List<ShareAction> shares = UMShareAPI.getShares();
        // The shared link carries the user id and today's date in yyyyMMdd form.
        String link = "http://mobile.learnwords.example/punchcard#/index?userId=" + userId + "&date="
                + today.format(DateTimeFormatter.BASIC_ISO_DATE);
        SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ};
        // The first three shares are web shares with the bean's title and description; the fourth
        // goes to SINA as text plus the card image file.
        for (int i = 0; i < 3; i++) {
            assertEquals(platforms[i], shares.get(i).getPlatform());
            assertEquals(link, shares.get(i).getWebUrl());
            assertEquals(word.getShareTitle(), shares.get(i).getWebTitle());
            assertEquals(word.getShareDes(), shares.get(i).getWebDescription());
        }
        assertEquals(SHARE_MEDIA.SINA, shares.get(3).getPlatform());
        assertEquals(word.getWeiboDes() + link, shares.get(3).getText());
        assertEquals(card, shares.get(3).getImage().getFile());
        assertEquals(4, shares.size());

        // as ReciteWordsActivity opens it when the result fails: the link is shared alone
        Host.launch(new Intent(app, WordReciteFeedBackActivity.class)).findViewById(R.id.img_qq).performClick();
        assertEquals(link, UMShareAPI.getShares().get(4).getWebUrl());
    }

    /** A word question whose audio can't be prepared starts no player; leaving right after a pick runs nothing late. */
    @Test
    public void exerciseScreenSkipsUnpreparedAudioAndLeavesCleanly() throws Exception {
        signIn("ex-leave");
        ExerciseBean bean = call(SignedRequests.buildUnitTextbookRequest(101, 1), ExerciseBean.class);
        ExerciseBean.PractiseInfoListBean item = bean.getPractiseInfoList().get(0); // a word question
        // Registers an IOException for the local path of the first item's audio, so preparing that
        // source fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(AppUtils.getSoundDirectory(app)
                + AppPrefs.getPathAfterTool(item.getPronounce())), new IOException("no such file"));
        // Every player created from here on uses the EMULATE invalid-state behaviour, so calls
        // made in the wrong state are not silently ignored.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        try {
            ActivityController<ExerciseActivity> controller = Robolectric.buildActivity(ExerciseActivity.class,
                    new Intent(app, ExerciseActivity.class).putExtra(ExerciseActivity.EXERCISE_BEAN_KEY, bean)
                            .putExtra(ExerciseActivity.UNIT_ID_KEY, 101)).setup();
            Fragment[] shown = new Fragment[1];
            Host.waitFor(() -> (shown[0] = controller.get().getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container)) != null && shown[0].getView() != null);
            // Reads the fragment's mediaPlayer by reflection; IDLE shows it was never prepared or
            // started.
            MediaPlayer player = ReflectionHelpers.getField(shown[0], "mediaPlayer");
            assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());

            // A pick followed at once by destroying the screen, then one second of main-looper
            // time; any task posted late would run here and fail the test.
            option(shown[0].getView(), item, false).performClick();
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } finally {
            // Cleared in finally so players in other tests are created without the listener.
            ShadowMediaPlayer.setCreateListener(null);
        }
    }

    // ---- helpers ----

    private long signIn(String openId) throws Exception {
        BackendServer server = Host.server();
        // Records each source a player is given; MediaInfo(200, 0) reports a 200 ms duration with
        // no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        long userId = server.createUser(openId, null, 1);
        AppPrefs.getInstance().setLoginBean(JsonUtil.fromJson(
                "{\"userId\":" + userId + ",\"token\":\"" + server.getToken(userId) + "\"}", LoginBean.class));
        return userId;
    }

    /** "Do exercise" answered: the mobile-data question, the audio downloads, the exercise. */
    private static ExerciseActivity startExercise(int unitId) throws Exception {
        // Waits for the mobile-data CustomDialog and presses its positive button before taking the
        // exercise screen that opens.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        ExerciseActivity exercise = (ExerciseActivity) Host.next();
        assertEquals(unitId, exercise.getIntent().getIntExtra("unit_id", 0));
        return exercise;
    }

    /** The page of item i once shown: its kind, the word before it, and its downloaded audio playing. */
    private View page(ExerciseActivity exercise, ExerciseBean bean, int i) throws Exception {
        ExerciseBean.PractiseInfoListBean item = bean.getPractiseInfoList().get(i);
        View[] page = new View[1];
        // Polls until the shown fragment's first and fourth answers match this item, so the
        // previous page cannot be mistaken for this one.
        Host.waitFor(() -> {
            Fragment shown = exercise.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            page[0] = shown == null ? null : shown.getView();
            return page[0] != null && page[0].isShown() && text(page[0], R.id.tv_answer1).equals(item.getAnswera())
                    && text(page[0], R.id.tv_answer4).equals(item.getAnswerd());
        });
        // The counter shows how many items have been answered so far, out of four.
        assertEquals("做练习 " + i + "/4", text(exercise, R.id.tv_do_exercise));
        // Type 2 shows the word layout, type 3 the Chinese layout and any other type the listening
        // layout; exactly one of the three is visible.
        int shown = item.getType() == 2 ? R.id.layout_word : item.getType() == 3 ? R.id.layout_chinese : R.id.layout_listening;
        for (int id : new int[] {R.id.layout_word, R.id.layout_chinese, R.id.layout_listening}) {
            assertEquals(id == shown, page[0].findViewById(id).getVisibility() == View.VISIBLE);
        }
        if (item.getType() == 2) {
            assertEquals(item.getKey(), text(page[0], R.id.tv_word));
        } else if (item.getType() == 3) {
            assertEquals(item.getFirstChinese(), text(page[0], R.id.tv_chinese));
        }
        if (i > 0) {
            ExerciseBean.PractiseInfoListBean before = bean.getPractiseInfoList().get(i - 1);
            // The previous-word line joins the key and its first meaning with two spaces.
            assertEquals(before.getKey() + "  " + before.getFirstChinese(), text(page[0], R.id.tv_previous_word));
        }
        // Type 3 pages are not checked for audio; the other types must have played their
        // downloaded file.
        if (item.getType() != 3) {
            assertTrue(played.contains(DataSource.toDataSource(downloaded(item.getPronounce()))));
        }
        return page[0];
    }

    /** The right option by the fragment's rule (the word for type 3, else the meaning), or a wrong one. */
    private static View option(View page, ExerciseBean.PractiseInfoListBean item, boolean isRight) throws Exception {
        String right = item.getType() == 3 ? item.getKey() : item.getChinese();
        for (int id : new int[] {R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3, R.id.tv_answer4}) {
            // Returns the first option whose match with the right text equals isRight, so a wrong
            // pick is the first option that differs from it.
            if (text(page, id).equals(right) == isRight) {
                View option = page.findViewById(id);
                // Waits until the option accepts clicks before handing it to the caller.
                Host.waitFor(option::isClickable);
                return option;
            }
        }
        throw new AssertionError("no such option: " + right);
    }

    /** The one file of this name the downloads left in the app's files. */
    private String downloaded(String url) throws Exception {
        // The file name is the part of the URL after the last slash, and exactly one file of that
        // name may exist anywhere under the files directory.
        String name = url.substring(url.lastIndexOf('/') + 1);
        List<String> files = Files.walk(app.getFilesDir().toPath())
                .filter(p -> p.getFileName().toString().equals(name)).map(Object::toString)
                .collect(Collectors.toList());
        assertEquals(name, 1, files.size());
        return files.get(0);
    }

    /** A request made through the app's client, and its reply. */
    private static <T extends BaseBean> T call(String request, Class<T> type) throws Exception {
        // The reply holds either the bean or the Throwable. On failure the cast below throws and
        // so fails the test.
        Object[] reply = new Object[1];
        ApiClient.enqueue(request, new JsonCallback<T>(type) {
            @Override
            protected void onHttpSuccess(Response<ResponseData> response, T bean) {
                reply[0] = bean;
            }

            @Override
            protected void onHttpFailure(Throwable t, int errorCode) {
                reply[0] = t;
            }
        });
        Host.waitFor(() -> reply[0] != null);
        // The server's tag code must equal BackendServer.OK, or the request counts as failed.
        assertEquals(BackendServer.OK, type.cast(reply[0]).getTagCode());
        return type.cast(reply[0]);
    }

    /**
     * stars lists the expected drawable ids for stars 1 to 3, compared with the resource each
     * ImageView's drawable was created from.
     */
    private static void assertFeedback(Activity feedback, String right, String percent, int points, int... stars) {
        assertTrue(feedback instanceof ExerciseFeedBackActivity);
        assertEquals(right, text(feedback, R.id.tv_right_exercises));
        assertEquals("4", text(feedback, R.id.tv_totalwords));
        assertEquals(percent, text(feedback, R.id.tv_present_right));
        assertEquals("本次获得" + points + "积分", text(feedback, R.id.tv_get_score));
        int[] ids = {R.id.img_star_1, R.id.img_star_2, R.id.img_star_3};
        for (int i = 0; i < 3; i++) {
            ImageView star = feedback.findViewById(ids[i]);
            assertEquals(stars[i], shadowOf(star.getDrawable()).getCreatedFromResId());
        }
    }

    /** Cells (0-41) of the month card drawn with the study-day colour. */
    private static List<Integer> markedCells(Activity feedback) {
        // Child 1 is the month card, because CalendarView adds its weekday bar first.
        View card = ((ViewGroup) feedback.findViewById(R.id.calendarView)).getChildAt(1);
        Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(bitmap));
        // The same 8 dp side padding as the card, rounded; each column is the padded width divided
        // by 7, and each row is one sixth of the height.
        int pad = (int) (8 * feedback.getResources().getDisplayMetrics().density + 0.5f);
        int w = (card.getWidth() - 2 * pad) / 7;
        int h = card.getHeight() / 6;
        List<Integer> marked = new ArrayList<>();
        for (int cell = 0; cell < 42; cell++) {
            // below the day's number, inside its circle
            int x = pad + cell % 7 * w + w / 2;
            // For w = h = 60 the offset is 60 / 5 * 2 * 3 / 4 = 18 px below the cell's centre,
            // taken step by step in integers.
            int y = cell / 7 * h + h / 2 + Math.min(w, h) / 5 * 2 * 3 / 4;
            // This is the same value as CalendarView's SCHEME_COLOR, the fill used for marked
            // days.
            if (bitmap.getPixel(x, y) == 0xFFFFD474) {
                marked.add(cell);
            }
        }
        return marked;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
