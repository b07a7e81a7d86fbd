/*
 * Runs a recitation session over the word list passed in the launching intent, showing one word at
 * a time through two ReciteWordFragment instances that take turns on screen. onCreate loads word 0
 * and calls showNextWord. showNextWord replaces the container with one fragment, updates the new
 * and review counters, advances currentIndex and preloads the next word into the other fragment.
 * Each onWordSubmitted call, including one built from a WordDescriptionActivity result, adds the
 * capped time to allTime. It then either advances again or, once currentIndex is -1, sends the
 * session totals through WordFeedbackPresenter, whose reply opens a result screen and finishes
 * this one.
 */
package com.kk.wordtutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.wordtutor.R;
import com.kk.wordtutor.framework.bean.ReciteWordBean;
import com.kk.wordtutor.framework.bean.WordFeedBackBean;
import com.kk.wordtutor.framework.util.ToastUtil;
import com.kk.wordtutor.presenter.ReciteWordView;
import com.kk.wordtutor.presenter.WordFeedbackPresenter;
import com.kk.wordtutor.ui.exercise.ReciteWordFragment;
import com.kk.wordtutor.ui.statusbar.StatusBarUtil;

public class ReciteWordsActivity extends BaseActivity implements ReciteWordView, View.OnClickListener {

    /**
     * Replaced in onCreate by the intent extra, so it can be null after that; the list is used
     * only when it is non-null and non-empty.
     */
    private ReciteWordBean mReciteWordBean = new ReciteWordBean();
    /**
     * Unit id from the intent, default 0; it is sent with the feedback and passed on to both
     * result screens.
     */
    private int unitId = 0;
    private WordFeedbackPresenter presenter = new WordFeedbackPresenter(this);
    private ReciteWordFragment fragmentNew;
    private ReciteWordFragment fragmentReview;
    /**
     * The word most recently loaded into a fragment. When showNextWord runs it is the word going
     * on screen, and its type picks which counter advances.
     */
    private ReciteWordBean.WordInfoListBean firstWord = new ReciteWordBean.WordInfoListBean();
    /**
     * Rebuilt on every showNextWord from the fragment being replaced. onError opens this word in
     * WordDescriptionActivity.
     */
    private ReciteWordBean.WordInfoListBean secondWord = new ReciteWordBean.WordInfoListBean();
    /**
     * Index of the word most recently preloaded. It becomes -1 once the list is exhausted, which
     * makes the next submission end the session.
     */
    private int currentIndex = 0;
    /**
     * 2 means showNextWord shows fragmentNew next, 1 means fragmentReview; the value flips on
     * every call.
     */
    private int currentSlot = 2;
    private FrameLayout container;
    private FragmentTransaction fragmentTransaction;
    private ImageView imgClose;
    private TextView tvNewWords;
    private TextView tvReviewWords;
    // Upper bound for the time counted for a single word
    private static final long MAX_STAY_TIME = 60000L;
    /**
     * Running total of capped submission times and recite-mode stay times, sent with the feedback.
     */
    private long allTime;
    public static final String KEY_RECITE_WORD_BEAN = "reciteWordBean";
    public static final String KEY_WORD_INFO_LIST_BEAN = "wordInfoListBean";
    public static final String KEY_ACTIVITY_FLAG = "activity_flag";
    public static final String KEY_UNIT_ID = "unit_id";
    private static final int REQUEST_WORD_DESCRIPTION = 999;
    public static final int ACTIVITY_FLAG_RECITE = 1;
    public static final int ACTIVITY_FLAG_BROWSE = 2;
    public static final String KEY_PREVIOUS_WORD = "previous_word";
    public static final String KEY_STAY_TIME = "stay_time";
    /**
     * Counters printed in the header. showProgress can overwrite them at any time.
     */
    private int mNewWord = 0;
    private int mReviewWord = 0;
    /**
     * Empty for the first word; afterwards it holds the key and first Chinese meaning of the word
     * shown before.
     */
    private String previous_word = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_words);
        StatusBarUtil.setLightStatusBar(this, false);
        initViews();
        unitId = getIntent().getIntExtra(KEY_UNIT_ID, 0);
        mReciteWordBean = (ReciteWordBean) getIntent().getSerializableExtra(KEY_RECITE_WORD_BEAN);
        // With a null bean or an empty list nothing is shown and the container stays empty.
        if (null != mReciteWordBean && mReciteWordBean.getWordInfoList().size() != 0) {
            firstWord = mReciteWordBean.getWordInfoList().get(0);
            // The first word must be in fragmentNew before showNextWord, because currentSlot 2
            // shows fragmentNew and then preloads word 1 into fragmentReview.
            fragmentNew.setWord(firstWord, previous_word);
            showNextWord(false);
        }
    }

    private void initViews() {
        container = (FrameLayout) findViewById(R.id.fragment_container);
        imgClose = (ImageView) findViewById(R.id.img_close);
        tvNewWords = (TextView) findViewById(R.id.tv_new_words);
        tvReviewWords = (TextView) findViewById(R.id.tv_review_words);
        imgClose.setOnClickListener(this);
        fragmentNew = ReciteWordFragment.newInstance(null);
        fragmentReview = ReciteWordFragment.newInstance(null);
    }

    /**
     * showNextWord passes isPass as isFirst, so a passed word switches without animation, while
     * any other case, including the first word from onCreate, slides in from the right.
     * commitAllowingStateLoss lets the replace go through after the state has been saved instead
     * of throwing.
     */
    private void switchFragment(ReciteWordFragment fragment, boolean isFirst) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!isFirst) {
            fragmentTransaction.setCustomAnimations(R.animator.slide_right_in, R.animator.slide_left_out);
        }
        fragmentTransaction
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fragments are reset on close, whichever one was shown last.
        fragmentNew.resetStreak();
        fragmentReview.resetStreak();
    }

    @Override
    public void onWordSubmitted(String word, long timeDelta, boolean isPass) {
        // For example, a delta of 90000 counts as 60000.
        if (timeDelta > MAX_STAY_TIME) {
            timeDelta = MAX_STAY_TIME;
        }
        allTime += timeDelta;
        // A negative index means the last word has been shown
        if (currentIndex < 0) {
            // With 3 words, showNextWord runs three times (onCreate plus two submissions). The
            // third run sets currentIndex to -1, so the third submission lands here instead of
            // advancing.
            presenter.submitWordFeedback(unitId, mReciteWordBean.getNewCount(), mReciteWordBean.getPassCount(), allTime);
        } else
            showNextWord(isPass);
    }

    @Override
    public void showProgress(int newCount, int reviewCount) {
        mNewWord = newCount;
        mReviewWord = reviewCount;
    }

    @Override
    public void showWordFeedback(WordFeedBackBean wordFeedBackBean) {
        // isPass 0 opens the feedback screen; any other value opens PassCustomsActivity with
        // EXTRA_IS_EXERCISE false. Both paths finish this activity.
        if (wordFeedBackBean.getIsPass() == 0) {
            Intent intent = new Intent(this, WordReciteFeedBackActivity.class);
            intent.putExtra(WordReciteFeedBackActivity.FEED_BACK_BEAN_EXTRA, wordFeedBackBean);
            intent.putExtra(WordReciteFeedBackActivity.UNIT_ID_EXTRA, unitId);
            startActivity(intent);
            this.finish();
        } else {
            Intent intent = new Intent(this, PassCustomsActivity.class);
            intent.putExtra(WordReciteFeedBackActivity.FEED_BACK_BEAN_EXTRA, wordFeedBackBean);
            intent.putExtra(WordReciteFeedBackActivity.UNIT_ID_EXTRA, unitId);
            intent.putExtra(PassCustomsActivity.EXTRA_IS_EXERCISE, false);
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    public void onWordFeedbackFailed() {
        ToastUtil.show(R.string.get_unit_feedback_ertror);
        // After the toast, the feedback screen is opened without any extras.
        Intent intent = new Intent(this, WordReciteFeedBackActivity.class);
        startActivity(intent);
        this.finish();
    }

    // The two fragments take turns: one is shown while the other is loaded with the next word
    private void showNextWord(boolean isPass) {
        // Slot 1 shows fragmentReview, and secondWord is produced from the current word of
        // fragmentNew, the fragment leaving the screen.
        if (currentSlot == 1) {
            secondWord = secondWord.produce(fragmentNew.getCurrentWord());
            switchFragment(fragmentReview, isPass);
        } else if (currentSlot == 2) {
            // On the very first call, fragmentReview has not been given a word yet.
            secondWord = secondWord.produce(fragmentReview.getCurrentWord());
            switchFragment(fragmentNew, isPass);
        }
        // The counter matching the shown word's type is printed and then post-incremented. With
        // mNewWord 0 and newCount 5, the label ends "0/5" and mNewWord becomes 1. The review total
        // is newCount plus passCount.
        if (firstWord.getType() == 0) {
            tvNewWords.setText(getString(R.string.new_word) + mNewWord++ + "/" + mReciteWordBean.getNewCount());
            tvReviewWords.setText(getString(R.string.review_word) + mReviewWord + "/" + (mReciteWordBean.getNewCount() + mReciteWordBean.getPassCount()));
        } else {
            tvNewWords.setText(getString(R.string.new_word) + mNewWord + "/" + mReciteWordBean.getNewCount());
            tvReviewWords.setText(getString(R.string.review_word) + mReviewWord++ + "/" + (mReciteWordBean.getNewCount() + mReciteWordBean.getPassCount()));
        }
        // On the last word this returns false, which leaves the other fragment unloaded and
        // currentIndex at -1.
        boolean nextWord = moveToNextWord();
        if (nextWord) {
            firstWord = mReciteWordBean.getWordInfoList().get(currentIndex);
            // currentIndex - 1 is the word just put on screen, so its key and first Chinese
            // meaning, joined by two spaces, travel with the next word.
            previous_word = mReciteWordBean.getWordInfoList().get(currentIndex - 1)
                    .getKey() + "  " + mReciteWordBean.getWordInfoList().get(currentIndex - 1).getFirstChinese();
            // Preloads the fragment that was not just shown: currentSlot 1 has just shown
            // fragmentReview, so fragmentNew gets the next word.
            if (currentSlot == 1)
                fragmentNew.setWord(firstWord, previous_word);
            else fragmentReview.setWord(firstWord, previous_word);
        }
        // Flipping last means the next call shows the fragment that was just preloaded.
        if (currentSlot == 1) {
            currentSlot = 2;
        } else currentSlot = 1;
    }


    /**
     * Once currentIndex is -1 the currentIndex >= 0 check keeps it there. For 3 words currentIndex
     * goes 0, 1, 2, then -1.
     */
    private boolean moveToNextWord() {
        // The size check stops at the last index: for 3 words, currentIndex 2 fails 3 > 3.
        if (mReciteWordBean.getWordInfoList().size() > currentIndex + 1 && currentIndex >= 0) {
            currentIndex++;
            return true;
        } else {
            currentIndex = -1;
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does nothing. The close icon is the only exit, and
        // it finishes without sending feedback.
        return;
    }

    @Override
    public void showWordInfo(int activityFlag, ReciteWordBean.WordInfoListBean wordInfoListBean, long stayTime) {
        // Stay time counts only when it is positive and in recite mode, and it is capped the same
        // way as submissions.
        if (stayTime > 0 && activityFlag == ACTIVITY_FLAG_RECITE) {
            if (stayTime > MAX_STAY_TIME) {
                stayTime = MAX_STAY_TIME;
            }
            allTime += stayTime;
        }
        Intent intent = new Intent(this, WordDescriptionActivity.class);
        intent.putExtra(KEY_WORD_INFO_LIST_BEAN, wordInfoListBean);
        intent.putExtra(KEY_ACTIVITY_FLAG, activityFlag);
        // The reply comes back through onActivityResult under REQUEST_WORD_DESCRIPTION.
        startActivityForResult(intent, REQUEST_WORD_DESCRIPTION);
    }

    @Override
    public void onError() {
        // Opens secondWord, the word from the fragment most recently replaced, without waiting for
        // a result.
        Intent intent = new Intent(this, WordDescriptionActivity.class);
        intent.putExtra(KEY_WORD_INFO_LIST_BEAN, secondWord);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only for a RESULT_OK reply to this request code.
        if (requestCode == REQUEST_WORD_DESCRIPTION && resultCode == RESULT_OK) {
            int activityFlag = data.getIntExtra(KEY_ACTIVITY_FLAG, 0);
            String previousWord = data.getStringExtra(KEY_PREVIOUS_WORD);
            long stayTime = data.getLongExtra(KEY_STAY_TIME, 0);
            // In recite mode the return is treated as a passed submission: the stay time is added
            // to allTime and the session advances, or ends, with no slide animation.
            if (activityFlag == ACTIVITY_FLAG_RECITE) {
                onWordSubmitted(previousWord, stayTime, true);
            }
        }
    }
}
