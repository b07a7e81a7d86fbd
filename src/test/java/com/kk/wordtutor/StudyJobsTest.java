/*
 * Walks a learner through the unit screen, the recite-words download, reciting itself and the two
 * word-description screens, under Robolectric against the local BackendServer. Each test signs in
 * a new user with one textbook, opens UnitInfoActivty through Host.launch and waits for the unit
 * popup, whose buttons start reciting or exercises. Requests go through ApiClient as the
 * presenters make them, either from the screens or from fetch, which can also put answers and
 * study time on the server. Results are read from views, started intents, dialogs found by their
 * message, and MediaPlayer fields read by reflection. A description screen's result is handed back
 * to the reciting screen by hand with receiveResult.
 */
package com.kk.wordtutor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kk.wordtutor.framework.bean.BaseBean;
import com.kk.wordtutor.framework.bean.ExerciseBean;
import com.kk.wordtutor.framework.bean.LoginBean;
import com.kk.wordtutor.framework.bean.ReciteWordBean;
import com.kk.wordtutor.framework.bean.WordFeedBackBean;
import com.kk.wordtutor.framework.net.ApiClient;
import com.kk.wordtutor.framework.net.JsonCallback;
import com.kk.wordtutor.framework.net.ResponseData;
import com.kk.wordtutor.framework.net.SignedRequests;
import com.kk.wordtutor.framework.util.AppPrefs;
import com.kk.wordtutor.framework.util.JsonUtil;
import com.kk.wordtutor.ui.activity.ExerciseActivity;
import com.kk.wordtutor.ui.activity.ExerciseDescriptionActivity;
import com.kk.wordtutor.ui.activity.PassCustomsActivity;
import com.kk.wordtutor.ui.activity.ReciteWordsActivity;
import com.kk.wordtutor.ui.activity.UnitInfoActivty;
import com.kk.wordtutor.ui.activity.WordDescriptionActivity;
import com.kk.wordtutor.ui.activity.WordReciteFeedBackActivity;
import com.kk.wordtutor.widget.dialog.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import retrofit2.Response;
import stubserver.BackendServer;

/** Issue 6, jobs 1-4 (units, recite entry, reciting, word screens), run as a learner runs them. */
@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest {

    /** Job 1: rows, pass marks and score from 56000201; the popup opens on the last-studied unit (56000202). */
    @Test
    public void unitScreenListsUnitsAndOpensPopupOnLastStudiedUnit() throws Exception {
        // Textbook 1; before the screen opens, unit 1's answers and time are stored on the server
        // so that it counts as passed.
        signIn("study-units", 1);
        int[][] exercises = {{1001, 2}, {1002, 3}, {1003, 4}, {1004, 3}}; // unit 1's exercises, all right
        // Each answer waits for its reply inside fetch, so all four are stored before the unit
        // time report.
        for (int[] exercise : exercises) {
            fetch(SignedRequests.buildAnswerRequest(exercise[0], exercise[1], 1), BaseBean.class);
        }
        fetch(SignedRequests.buildUnitTimeRequest(101, 4, 1000), BaseBean.class); // unit 1 passed: the learner is at unit 2
        // units launches UnitInfoActivty for textbook 1; popup waits until the popup's detail has
        // filled tv_words_total.
        Activity screen = units(1);
        PopupWindow popup = popup();
        assertEquals("Unit 1 Fruit", text(screen, R.id.tv_unit_title_1));
        assertEquals("Unit 2 Animals", text(screen, R.id.tv_unit_title_2));
        // A passed unit shows no number, only the already-studied background, checked by the
        // resource id the drawable was made from.
        assertEquals("", text(screen, R.id.tv_unit_1));
        assertEquals(R.drawable.word_unit_already_study, shadowOf(screen.findViewById(R.id.tv_unit_1).getBackground()).getCreatedFromResId());
        assertEquals("2", text(screen, R.id.tv_unit_2)); // open (isPass 2): the layout's number on its own colour
        assertEquals(R.drawable.bg_unit_open, shadowOf(screen.findViewById(R.id.tv_unit_2).getBackground()).getCreatedFromResId());
        // Only two units are listed, so the layouts for units 3 and 6 stay hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_unit_3).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_unit_6).getVisibility());
        // The total 80 is two units of 40 each, matching the /40 the popup shows for one unit.
        assertEquals("40", text(screen, R.id.tv_my_score));
        assertEquals("/80", text(screen, R.id.tv_total_score));
        // The popup opens on unit 2, the unit after the passed one.
        assertEquals("第2单元", text(popup.getContentView(), R.id.tv_unit_num));
        assertEquals("/4", text(popup.getContentView(), R.id.tv_words_total));
        assertEquals("/40", text(popup.getContentView(), R.id.tv_unit_score_total));
        assertEquals("/3", text(popup.getContentView(), R.id.tv_unit_days_total));
    }

    /** Job 2 on mobile data: confirm, then every word and case audio downloaded (existing skipped), ring, reciting. */
    @Test
    public void reciteWordsDownloadsEveryAudioThenOpensReciting() throws Exception {
        // Textbook 2; the active network is not Wi-Fi here, so reciting asks to confirm the
        // download first.
        BackendServer server = signIn("study-recite-entry", 2);
        units(2);
        // Two audio files are placed ahead of time with three dummy bytes each; those bytes must
        // survive, proving existing files are skipped, not downloaded again.
        File old = new File(app().getFilesDir(), "resource/res/audio/desk_1.wav");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[] {1, 2, 3});
        File first = new File(old.getParentFile(), "book.wav");
        Files.write(first.toPath(), new byte[] {1, 2, 3});
        popup().getContentView().findViewById(R.id.tv_recite_words).performClick();
        CustomDialog confirm = dialog(app().getString(R.string.no_wifi_down_notify));
        confirm.findViewById(R.id.positive_button).performClick();
        // The reciting screen's intent is only inspected, not launched.
        Intent started = nextStarted();

        assertEquals(ReciteWordsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(201, started.getIntExtra("unit_id", 0));
        ReciteWordBean bean = (ReciteWordBean) started.getSerializableExtra("reciteWordBean");
        assertEquals(4, bean.getWordInfoList().size());
        // Each of the six other files must equal the server's copy byte for byte; downloaded also
        // requires exactly one file of that name under filesDir.
        for (String name : new String[] {"book_1", "pen", "pen_1", "desk", "ruler", "ruler_1"}) {
            assertArrayEquals(name, bytes(server.getBaseUrl() + "res/audio/" + name + ".wav"),
                    Files.readAllBytes(downloaded(name + ".wav").toPath()));
        }
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(old.toPath()));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(first.toPath()));
        // The download dialog is found among all shown dialogs by its determinate ProgressBar, and
        // it must already be dismissed.
        ProgressBar ring = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ProgressBar bar = find(d.getWindow().getDecorView(), ProgressBar.class);
            if (bar != null && !bar.isIndeterminate()) {
                ring = bar;
                assertFalse(d.isShowing());
            }
        }
        // 8 is the six downloaded files plus the two already present, so files that are skipped
        // count toward the ring as well.
        assertEquals(8, ring.getMax());
        assertEquals(8, ring.getProgress());
    }

    /** Failures: the unit list (spinner off, dialog closes the screen), the word list and an empty one (reload). */
    @Test
    public void failedLoadsShowDialogsThatCloseOrReload() throws Exception {
        // Textbook 1, with the unit list failing on its first request.
        BackendServer server = signIn("study-failures", 1);
        server.failNext(56000201, null);
        Activity screen = units(1);
        // The failure dialog is found by its message; every other shown dialog, the loading
        // spinner included, must be dismissed.
        CustomDialog failed = dialog(app().getString(R.string.get_unit_info_failure));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(d == failed || !d.isShowing()); // the spinner is gone
        }
        failed.findViewById(R.id.negative_button).performClick();
        assertTrue(screen.isFinishing());

        // A second launch loads normally.
        screen = units(1);
        View recite = popup().getContentView().findViewById(R.id.tv_recite_words);
        assertEquals("2", text(screen, R.id.tv_unit_2)); // a locked unit shows its number
        // The word list fails: the recite button is disabled while the request runs and enabled
        // again once the download-error dialog appears.
        server.failNext(56000401, null);
        recite.performClick();
        assertFalse(recite.isEnabled());
        CustomDialog reload = dialog(app().getString(R.string.download_error));
        assertTrue(recite.isEnabled());
        // Then a success with no words also gives the download-error dialog; each positive press
        // reloads, and the third, normal reply reaches the mobile-data confirmation, which is
        // declined.
        server.failNext(56000401, "00000000"); // success with no words
        reload.findViewById(R.id.positive_button).performClick();
        reload = dialog(app().getString(R.string.download_error));
        reload.findViewById(R.id.positive_button).performClick();
        dialog(app().getString(R.string.no_wifi_down_notify)).findViewById(R.id.negative_button).performClick();

        // Exercises follow the same path: after a failed load, positive reloads, the confirmation
        // is accepted, and ExerciseActivity is started.
        server.failNext(56000404, null); // a failed exercise load reloads the exercises
        popup().getContentView().findViewById(R.id.tv_do_exercise).performClick();
        dialog(app().getString(R.string.download_error)).findViewById(R.id.positive_button).performClick();
        dialog(app().getString(R.string.no_wifi_down_notify)).findViewById(R.id.positive_button).performClick();
        assertEquals(ExerciseActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Job 3: words one at a time with pictures and audio; a wrong first answer, the hints and the
     * description screen; the previous-word row; the result (56000403) opens the feedback screen.
     */
    @Test
    public void recitingAUnitSendsFirstAnswersAndOpensTheResult() throws Exception {
        // Textbook 2 on Wi-Fi, so there is no confirmation; Host.launch builds the reciting
        // activity from the intent wifiRecite returns.
        signIn("study-reciting", 2);
        Intent entry = wifiRecite(2);
        FragmentActivity recite = (FragmentActivity) Host.launch(entry);

        View word = word(recite); // "book", a sentence item: the example sentence and its audio
        assertEquals("Open your book.", text(word, R.id.tv_sentence));
        assertEquals(View.INVISIBLE, word.findViewById(R.id.layoput_previous).getVisibility());
        // The fragment's mediaPlayer field is read by reflection; the first item, a sentence,
        // plays book_1.wav.
        assertPlays(fragment(recite), "mediaPlayer", "book_1.wav");
        // Slot 2 holds a wrong picture: the notice appears with the sentence's translation and the
        // word audio book.wav plays.
        word.findViewById(R.id.layout_img_2).performClick(); // wrong: first hint
        assertEquals(View.VISIBLE, word.findViewById(R.id.layout_notify).getVisibility());
        assertEquals("打开你的书。", text(word, R.id.tv_example_main));
        assertPlays(fragment(recite), "mediaPlayer", "book.wav");
        word.findViewById(R.id.tv_notify).performClick(); // second hint: the word
        assertEquals("book", text(word, R.id.tv_example_main));
        word.findViewById(R.id.tv_notify).performClick(); // then the description, untimed
        // The description opened from the hints carries flag 2; answerDescription continues it, so
        // it is finishing.
        Activity info = answerDescription(recite, 2, "book");
        assertTrue(info.isFinishing());
        // The picture slots are clickable again only after a delay, so waitFor polls isClickable
        // instead of clicking at once.
        View slot1 = word.findViewById(R.id.layout_img_1);
        Host.waitFor(slot1::isClickable);
        slot1.performClick(); // right, after hints: description, timed, then the next word
        answerDescription(recite, 1, "book");

        // The next item is pen; its previous-word row shows book and its meaning, and tapping it
        // opens a WordDescriptionActivity for book.
        word = word(recite, "pen");
        assertEquals("book  书", text(word, R.id.tv_previous_word));
        word.findViewById(R.id.layoput_previous).performClick();
        WordDescriptionActivity previous = (WordDescriptionActivity) Host.next();
        assertEquals("a story book", text(previous, R.id.tv_example_phrase));
        // pen answered right still opens its description with flag 1; desk and ruler answered
        // right go straight on.
        word.findViewById(R.id.layout_img_2).performClick();
        answerDescription(recite, 1, "pen");
        word(recite, "desk").findViewById(R.id.layout_img_3).performClick();
        word(recite, "ruler").findViewById(R.id.layout_img_4).performClick();

        // After the last word the result is sent and the feedback screen opens with unit 201 and a
        // WordFeedBackBean.
        Intent result = nextStarted();
        assertEquals(WordReciteFeedBackActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(201, result.getIntExtra(WordReciteFeedBackActivity.UNIT_ID_EXTRA, 0));
        WordFeedBackBean feedback = (WordFeedBackBean) result.getSerializableExtra(WordReciteFeedBackActivity.FEED_BACK_BEAN_EXTRA);
        assertEquals(3, feedback.getTotalWords()); // three first answers were right
        assertTrue(recite.isFinishing());
    }

    /** Job 3, the other result: a unit recited without a mistake is passed. */
    @Test
    public void unitRecitedWithoutMistakeOpensPassScreen() throws Exception {
        // Textbook 3, whose first unit is 301.
        signIn("study-passed", 3);
        FragmentActivity recite = (FragmentActivity) Host.launch(wifiRecite(3));
        ReciteWordBean bean = (ReciteWordBean) recite.getIntent().getSerializableExtra("reciteWordBean");
        // For each item, clicks the slot whose picture equals the right picture; only items of
        // type 0 then open a description that has to be continued.
        for (ReciteWordBean.WordInfoListBean item : bean.getWordInfoList()) {
            String[] pictures = {item.getPicturea(), item.getPictureb(), item.getPicturec(), item.getPictured()};
            int[] slots = {R.id.layout_img_1, R.id.layout_img_2, R.id.layout_img_3, R.id.layout_img_4};
            View word = word(recite, item.getKey());
            for (int i = 0; i < 4; i++) {
                if (pictures[i].equals(item.getPicture())) {
                    word.findViewById(slots[i]).performClick();
                }
            }
            if (item.getType() == 0) {
                answerDescription(recite, 1, item.getKey());
            }
        }
        // With no mistake PassCustomsActivity opens instead of feedback; the default true passed
        // for EXTRA_IS_EXERCISE makes a missing extra fail the check.
        Intent result = nextStarted();
        assertEquals(PassCustomsActivity.class.getName(), result.getComponent().getClassName());
        assertFalse(result.getBooleanExtra(PassCustomsActivity.EXTRA_IS_EXERCISE, true));
        assertEquals(301, result.getIntExtra("unit_id", 0));
    }

    /** Job 4: both word screens show the word and play the downloaded audio; continue and back return as read. */
    @Test
    public void wordScreensShowTheWordAndPlayDownloadedAudio() throws Exception {
        signIn("study-word-screens", 1);
        // Only the bean is used from wifiRecite; its first word goes to the description screen
        // with flag 1.
        ReciteWordBean bean = (ReciteWordBean) wifiRecite(1).getSerializableExtra("reciteWordBean");
        Intent open = new Intent(app(), WordDescriptionActivity.class)
                .putExtra(ReciteWordsActivity.KEY_WORD_INFO_LIST_BEAN, bean.getWordInfoList().get(0))
                .putExtra(ReciteWordsActivity.KEY_ACTIVITY_FLAG, 1);
        Activity screen = Host.launch(open);
        assertEquals("apple", text(screen, R.id.tv_word));
        assertEquals("/ˈæpl/", text(screen, R.id.tv_pronounce));
        // Fields holding several meanings or phrases join them with newlines.
        assertEquals("苹果\n苹果树", text(screen, R.id.tv_chinese));
        assertEquals("an apple\napple juice", text(screen, R.id.tv_example_phrase));
        ListView cases = screen.findViewById(R.id.lv_caseInfo);
        // Two case rows; row 1's voice button plays apple_2.wav through the adapter's player
        // field.
        assertEquals(2, cases.getChildCount());
        assertEquals("教材例句", text(cases.getChildAt(0), R.id.tv_title));
        assertEquals("拓展例句", text(cases.getChildAt(1), R.id.tv_title));
        assertEquals("The apple is red.", text(cases.getChildAt(1), R.id.tv_sentence));
        cases.getChildAt(1).findViewById(R.id.img_voice).performClick();
        assertPlays(cases.getAdapter(), "player", "apple_2.wav");
        assertRowRebindsCovered(cases);
        screen.findViewById(R.id.layout_voice).performClick();
        assertPlays(screen, "mediaPlayer", "apple.wav");
        // The 5 ms sleep makes sure the stay time that continue measures is above 0.
        Thread.sleep(5);
        screen.findViewById(R.id.tv_continue).performClick();
        // Continue finishes with RESULT_OK carrying the flag, the stay time and the previous-word
        // line for the reciting screen.
        Intent back = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, back.getIntExtra(ReciteWordsActivity.KEY_ACTIVITY_FLAG, 0));
        assertTrue(back.getLongExtra(ReciteWordsActivity.KEY_STAY_TIME, 0) > 0);
        assertEquals("apple  苹果", back.getStringExtra(ReciteWordsActivity.KEY_PREVIOUS_WORD));

        // The exercise list for unit 101 of textbook 1 gives the item for
        // ExerciseDescriptionActivity; it is opened with FLAG_TIMED_STAY and returns flag 1.
        ExerciseBean exercises = fetch(SignedRequests.buildUnitTextbookRequest(101, 1), ExerciseBean.class);
        open = new Intent(app(), ExerciseDescriptionActivity.class)
                .putExtra(ExerciseActivity.EXERCISE_BEAN_KEY, exercises.getPractiseInfoList().get(0))
                .putExtra(ExerciseActivity.ACTIVITY_FLAG_KEY, ExerciseActivity.FLAG_TIMED_STAY);
        screen = Host.launch(open);
        assertEquals("apple", text(screen, R.id.tv_word));
        assertEquals("苹果", text(screen, R.id.tv_chinese));
        cases = screen.findViewById(R.id.lv_caseInfo);
        cases.getChildAt(0).findViewById(R.id.img_voice).performClick();
        assertPlays(cases.getAdapter(), "player", "apple_1.wav");
        assertRowRebindsCovered(cases);
        screen.findViewById(R.id.layout_voice).performClick();
        assertPlays(screen, "mediaPlayer", "apple.wav");
        Thread.sleep(5);
        screen.findViewById(R.id.tv_continue).performClick();
        back = shadowOf(screen).getResultIntent();
        assertEquals(1, back.getIntExtra(ExerciseActivity.ACTIVITY_FLAG_KEY, 0));
        assertTrue(back.getLongExtra(ExerciseActivity.STAY_TIME_KEY, 0) > 0);
        assertEquals("apple  苹果", back.getStringExtra(ExerciseActivity.PREVIOUS_WORD_KEY));
        // Back, instead of continue, also finishes with RESULT_OK and flag 1.
        screen = Host.launch(open);
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra(ExerciseActivity.ACTIVITY_FLAG_KEY, 0));
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Creates a user with one textbook and stores its id and the server's token in AppPrefs as the
     * LoginBean.
     */
    private static BackendServer signIn(String openId, int textbookId) throws Exception {
        BackendServer server = Host.server();
        long userId = server.createUser(openId, null, textbookId);
        AppPrefs.getInstance().setLoginBean(JsonUtil.fromJson("{\"userId\":" + userId + ",\"token\":\""
                + server.getToken(userId) + "\"}", LoginBean.class));
        return server;
    }

    /** One call through the app's client, as its presenters make it. */
    private static <T extends BaseBean> T fetch(String request, Class<T> type) throws Exception {
        // Holds either the bean or the Throwable; after a failure type.cast throws
        // ClassCastException, so the test fails there.
        Object[] bean = new Object[1];
        ApiClient.enqueue(request, new JsonCallback<T>(type) {
            @Override protected void onHttpSuccess(Response<ResponseData> r, T b) { bean[0] = b; }
            @Override protected void onHttpFailure(Throwable t, int code) { bean[0] = t; }
        });
        Host.waitFor(() -> bean[0] != null);
        return type.cast(bean[0]);
    }

    private static Activity units(int textbookId) throws Exception {
        return Host.launch(new Intent(app(), UnitInfoActivty.class).putExtra(UnitInfoActivty.TEXTBOOK_ID_EXTRA, textbookId));
    }

    /** The unit popup, once its detail (56000202) has arrived. */
    private static PopupWindow popup() throws Exception {
        // getLatestPopupWindow is set as soon as the popup shows, so the wait also needs text in
        // tv_words_total, which arrives with the detail.
        Host.waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null
                && text(shadowOf(app()).getLatestPopupWindow().getContentView(), R.id.tv_words_total).length() > 0);
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** Recite words on Wi-Fi, first unit of the textbook: the intent that opens reciting. */
    private static Intent wifiRecite(int textbookId) throws Exception {
        // Makes Wi-Fi the active network, so the recite button skips the mobile-data confirmation
        // and starts reciting after the download.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        units(textbookId);
        popup().getContentView().findViewById(R.id.tv_recite_words).performClick();
        return nextStarted();
    }

    private static Intent nextStarted() throws Exception {
        Intent[] started = new Intent[1];
        // The assignment inside the lambda takes the intent off the queue; the same pattern as
        // Host.next, but without launching it.
        Host.waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    private static CustomDialog dialog(String message) throws Exception {
        CustomDialog[] found = new CustomDialog[1];
        Host.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Searches all shown dialogs by message on each round; only one still showing
                // counts, so an older, dismissed dialog with the same text is passed over.
                if (d instanceof CustomDialog && d.isShowing() && message.equals(text(d.getWindow().getDecorView(), R.id.text))) {
                    found[0] = (CustomDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Object fragment(FragmentActivity recite) {
        return recite.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static View word(FragmentActivity recite) throws Exception {
        View[] view = new View[1];
        // The fragment's view exists only after its transaction runs, hence the wait; the cast is
        // needed because fragment returns Object.
        Host.waitFor(() -> (view[0] = ((android.support.v4.app.Fragment) fragment(recite)).getView()) != null);
        return view[0];
    }

    /** The word on screen once it is this one (sentence or word item). */
    private static View word(FragmentActivity recite, String key) throws Exception {
        Host.waitFor(() -> {
            View view = ((android.support.v4.app.Fragment) fragment(recite)).getView();
            // A word item shows the key in tv_word, a sentence item inside tv_sentence; the regex
            // matches the key as a whole word, ignoring case, so "book" matches "Open your book.".
            return view != null && (text(view, R.id.tv_word).equals(key) || text(view, R.id.tv_sentence).matches("(?i).*\\b" + key + "\\b.*"));
        });
        return word(recite);
    }

    /** Waits for the description screen the reciting opens, checks it, presses continue, hands the result back. */
    private static Activity answerDescription(Activity recite, int flag, String key) throws Exception {
        // Host.next launches the started description screen; the flag in its intent shows which
        // path opened it.
        Activity info = Host.next();
        assertEquals(key, text(info, R.id.tv_word));
        assertEquals(flag, info.getIntent().getIntExtra(ReciteWordsActivity.KEY_ACTIVITY_FLAG, 0));
        info.findViewById(R.id.tv_continue).performClick();
        // The result is delivered to the reciting activity by hand, together with the intent that
        // started the description.
        shadowOf(recite).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        return info;
    }

    /**
     * A row whose translation was shown, bound again for the other sentence (type 1), shows that
     * one covered; the row types stay within the adapter's type count.
     */
    private static void assertRowRebindsCovered(ListView cases) {
        // Shows row 0's translation, then has the adapter bind that same view for position 1;
        // tv_show must be visible again, so the new sentence starts covered.
        View row = cases.getChildAt(0);
        row.findViewById(R.id.tv_show).performClick();
        assertTrue(row.findViewById(R.id.tv_show).getVisibility() != View.VISIBLE);
        View again = cases.getAdapter().getView(1, row, cases);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_show).getVisibility());
        // Position 1 has view type 1 and the adapter reports more than one type, so its rows are
        // recycled per type.
        assertEquals(1, cases.getAdapter().getItemViewType(1));
        assertTrue(cases.getAdapter().getViewTypeCount() > 1);
    }

    /** The player was started on the downloaded file of this name. */
    private static void assertPlays(Object owner, String field, String name) throws Exception {
        // Reads the named MediaPlayer field from the fragment, activity or adapter by reflection.
        MediaPlayer player = ReflectionHelpers.getField(owner, field);
        // Compares against the one downloaded file of that name; STARTED and PLAYBACK_COMPLETED
        // both count, since the 200 ms media Host registers may already have finished.
        assertEquals(DataSource.toDataSource(downloaded(name).getAbsolutePath()), shadowOf(player).getDataSource());
        ShadowMediaPlayer.State state = shadowOf(player).getState();
        assertTrue(state.toString(), state == ShadowMediaPlayer.State.STARTED || state == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
    }

    private static File downloaded(String name) throws Exception {
        // Walks all of filesDir, so the file's subfolder does not matter; exactly one match is
        // required.
        try (Stream<java.nio.file.Path> files = Files.walk(app().getFilesDir().toPath())) {
            List<File> found = files.map(java.nio.file.Path::toFile).filter(f -> f.getName().equals(name)).collect(Collectors.toList());
            assertEquals(name, 1, found.size());
            return found.get(0);
        }
    }

    /**
     * Fetches the server's copy over HTTP for the byte comparison.
     */
    private static byte[] bytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Depth-first search that returns the first view of the type, the root included.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * A view that is not found gives an empty string, which word(recite, key) relies on when an
     * item lacks tv_word or tv_sentence.
     */
    private static String text(View root, int id) {
        View view = root.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
