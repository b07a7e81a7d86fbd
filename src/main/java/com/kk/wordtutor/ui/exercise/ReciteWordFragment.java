/*
 * Runs one picture-choice recitation exercise for a single word or example sentence. The host
 * supplies the word with setWord before the view is built; onCreateView then fills the text and
 * four pictures and plays the matching audio. Taps on the four choice containers are judged
 * against the word's correct picture. A wrong tap marks that choice, resets the streak and
 * advances the hint sequence; a correct tap hides the other three pictures, flips them to their
 * backsides and reports the outcome to the host activity. Click, hint, handler and animation
 * callbacks share hintStage, firstAttempt, selectedIndex, answered and flipEnded, which resetState
 * clears before each word is shown.
 */
package com.kk.wordtutor.ui.exercise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kk.wordtutor.R;
import com.kk.wordtutor.framework.app.AppContext;
import com.kk.wordtutor.framework.base.fragment.BaseFragment;
import com.kk.wordtutor.framework.bean.AllCourseBean;
import com.kk.wordtutor.framework.bean.ReciteWordBean;
import com.kk.wordtutor.framework.util.AppPrefs;
import com.kk.wordtutor.framework.util.AppUtils;
import com.kk.wordtutor.framework.net.ApiClient;
import com.kk.wordtutor.framework.net.JsonCallback;
import com.kk.wordtutor.framework.net.SignedRequests;
import com.kk.wordtutor.framework.view.MultiShapeViewSpecial;
import com.kk.wordtutor.framework.view.StrokeTextView;
import com.kk.wordtutor.presenter.ReciteWordView;
import com.kk.wordtutor.ui.activity.ReciteWordsActivity;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

/**
 * The host activity must implement ReciteWordView: onAttach casts it, and every outcome of the
 * exercise goes through that interface.
 */
public class ReciteWordFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Bundle key under which newInstance stores the word bean.
     */
    public static final String ARG_WORD_INFO_BEAN = "wordInfoListBean";
    private static final Logger LOG = LoggerFactory.getLogger("ReciteWordsFragment");
    /**
     * Static, so the run of first-try correct answers carries over from one fragment instance to
     * the next; wrong answers, hinted answers and resetStreak set it to zero.
     */
    private static int streakCount = 0;

    private FrameLayout choiceContainer4;
    private View backside1, backside2, backside3, backside4;
    private MultiShapeViewSpecial selector1, selector2, selector3, selector4;
    private ImageView notifyIcon1, notifyIcon2, notifyIcon3, notifyIcon4;

    /**
     * Text for the previous-word row; when it is empty the row is made invisible but keeps its
     * space in the layout.
     */
    private String previousWord;
    private Animation continueAnim;
    private MediaPlayer mediaPlayer;
    private ReciteWordView callback;
    private View rootView;
    /**
     * Start of the current attempt, set in resetState; the elapsed time reported to the host is
     * the current time minus this value.
     */
    private long startTime;
    /**
     * Recreated for each feedback sound by playSound and released in onDestroy; stays null until
     * the first answer is judged.
     */
    private SoundPool soundPool;

    private LinearLayout previousLayout;
    private TextView previousWordText;
    private TextView notifyText;
    private RelativeLayout wordLayout;
    private TextView wordText;
    private ImageView voiceButton;
    private LinearLayout sentenceLayout;
    private TextView sentenceText;
    private ImageView sentenceVoiceButton;
    private TextView phonogramText;

    private LinearLayout notifyLayout;
    private TextView exampleMainText;
    private TextView exampleSubText;

    private StrokeTextView continueRightText;
    private FrameLayout choiceContainer1;
    private FrameLayout choiceContainer2;
    private FrameLayout choiceContainer3;

    /**
     * Starts as an empty bean and is replaced by setWord; onCreateView reads it, so setWord must
     * run before the view is created.
     */
    private ReciteWordBean.WordInfoListBean currentWord = new ReciteWordBean.WordInfoListBean();
    /**
     * Index of the choice holding the correct picture (ANSWER_FIRST to ANSWER_FOURTH), set by
     * onCorrectAnswer and read by onHideAnimEnd to pick the three cards to flip.
     */
    private int selectedIndex = 0;
    /**
     * Only feeds the debug log in setWord.
     */
    private int logCounter = 0;
    /**
     * Set by the first hideAnim end after a correct answer; resetState clears it.
     */
    private boolean answered = false;
    /**
     * First example case of the word: its key is the sentence text, and its pronounce is the
     * sentence audio.
     */
    private ReciteWordBean.WordInfoListBean.CaseInfoListBean caseInfo = new ReciteWordBean.WordInfoListBean.CaseInfoListBean();
    /**
     * Shrinks a picture horizontally from full width to zero around the parent's centre while its
     * height stays unchanged; the duration and listener are set in bindViews.
     */
    private ScaleAnimation hideAnim = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_PARENT, 0.5f,
            Animation.RELATIVE_TO_PARENT, 0.5f);
    /**
     * Mirror of hideAnim, growing a backside from zero width to full width.
     */
    private ScaleAnimation showAnim = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_PARENT, 0.5f,
            Animation.RELATIVE_TO_PARENT, 0.5f);

    /**
     * Number of hints shown for this word. A value above zero makes a first correct answer submit
     * as wrong, and it routes the post-flip report to word info.
     */
    private int hintStage = 0;
    /**
     * True until the first choice is judged; only that first judgement is submitted to the server.
     */
    private boolean firstAttempt = true;
    /**
     * Set by the first showAnim end after a correct answer; resetState clears it.
     */
    private boolean flipEnded = false;
    /**
     * Receives the delayed messages from onWrongAnswer 300 ms after a wrong tap; msg.what is the
     * index of the tapped choice.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case ANSWER_FIRST:
                    notifyIcon1.setVisibility(View.GONE);
                    break;
                case ANSWER_SECOND:
                    notifyIcon2.setVisibility(View.GONE);
                    break;
                case ANSWER_THIRD:
                    notifyIcon3.setVisibility(View.GONE);
                    break;
                case ANSWER_FOURTH:
                    notifyIcon4.setVisibility(View.GONE);
                    break;
            }
            // Runs for every message, so the choices unlock even when what matches no case.
            setChoicesLocked(false);
        }
    };

    /**
     * Indices 1 to 4 map to choice containers 1 to 4 and to picturea through pictured; ANSWER_NONE
     * means no correct choice is recorded.
     */
    private static final int ANSWER_NONE = 0;
    private static final int ANSWER_FIRST = 1;
    private static final int ANSWER_SECOND = 2;
    private static final int ANSWER_THIRD = 3;
    private static final int ANSWER_FOURTH = 4;
    /**
     * Passed to setImageResource in resetState as the image id for every selector.
     */
    private static final int ANSWER_UNSET = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement ReciteWordView.
        callback = (ReciteWordView) activity;
    }

    /**
     * Stores the bean in the fragment arguments under ARG_WORD_INFO_BEAN.
     */
    public static ReciteWordFragment newInstance(ReciteWordBean.WordInfoListBean wordInfoListBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_WORD_INFO_BEAN, wordInfoListBean);

        ReciteWordFragment fragment = new ReciteWordFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Replaces currentWord with the result of currentWord.produce on the incoming bean and records
     * the previous word's text. When the incoming bean has at least one case entry, caseInfo
     * becomes the first entry of currentWord's case list; otherwise caseInfo keeps its earlier
     * value. Must run before onCreateView, which reads both fields.
     */
    public void setWord(ReciteWordBean.WordInfoListBean wordInfoListBean, String previousWord) {
        currentWord = currentWord.produce(wordInfoListBean);
        this.previousWord = previousWord;
        LOG.debug("GZY" + (logCounter++));
        if (wordInfoListBean.getCaseInfoList().size() > 0) {
            caseInfo = currentWord.getCaseInfoList().get(0);
            LOG.debug("GZY bug" + "caseInfoListBean.getKey() = " + caseInfo.getKey() + "wordInfoListBean.getKey() = " + wordInfoListBean.getKey());
        }
    }

    /**
     * Order matters here. bindViews must find the views before resetState and updateContent touch
     * them, and resetState shows the backsides before updateContent hides them again and loads the
     * pictures.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recite_word, container, false);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        continueAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.right_continue_anim);
        bindViews();
        resetState();
        updateContent();
        // Type 0 is the sentence form, so it auto-plays the example's audio; any other type plays
        // the word's own audio. An unreadable audio source only prints a stack trace, and the view
        // is still returned.
        if (currentWord.getType() == 0) {
            try {
                // The audio path joins the app resource directory with the path returned by
                // AppPrefs.getPathAfterTool.
                mediaPlayer.setDataSource(AppUtils.getResourceDir(getActivity()) + AppPrefs.getPathAfterTool(caseInfo.getPronounce()));
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mediaPlayer.setDataSource(AppUtils.getResourceDir(getActivity()) + AppPrefs.getPathAfterTool(currentWord.getPronounce()));
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Wires every view and click listener and sets both flip animations to 200 ms. Each of the
     * four choice containers holds its own backside, selector picture and notify icon under the
     * same ids, so those lookups go through the container rather than rootView.
     */
    private void bindViews() {
        previousLayout = (LinearLayout) rootView.findViewById(R.id.layoput_previous);
        previousWordText = (TextView) rootView.findViewById(R.id.tv_previous_word);
        notifyText = (TextView) rootView.findViewById(R.id.tv_notify);
        previousLayout.setOnClickListener(this);
        notifyText.setOnClickListener(this);

        wordLayout = (RelativeLayout) rootView.findViewById(R.id.layout_word);
        wordText = (TextView) rootView.findViewById(R.id.tv_word);
        voiceButton = (ImageView) rootView.findViewById(R.id.img_voice);
        phonogramText = (TextView) rootView.findViewById(R.id.tv_phonogram);
        voiceButton.setOnClickListener(this);

        sentenceLayout = (LinearLayout) rootView.findViewById(R.id.layout_sentence);
        sentenceText = (TextView) rootView.findViewById(R.id.tv_sentence);
        sentenceVoiceButton = (ImageView) rootView.findViewById(R.id.img_sentence_voice);
        sentenceVoiceButton.setOnClickListener(this);

        notifyLayout = (LinearLayout) rootView.findViewById(R.id.layout_notify);
        exampleMainText = (TextView) rootView.findViewById(R.id.tv_example_main);
        exampleSubText = (TextView) rootView.findViewById(R.id.tv_example_sub);

        continueRightText = (StrokeTextView) rootView.findViewById(R.id.tv_countinue_right);
        continueRightText.setVisibility(View.GONE);

        choiceContainer1 = (FrameLayout) rootView.findViewById(R.id.layout_img_1);
        choiceContainer2 = (FrameLayout) rootView.findViewById(R.id.layout_img_2);
        choiceContainer3 = (FrameLayout) rootView.findViewById(R.id.layout_img_3);
        choiceContainer4 = (FrameLayout) rootView.findViewById(R.id.layout_img_4);

        backside1 = choiceContainer1.findViewById(R.id.view_backside);
        backside2 = choiceContainer2.findViewById(R.id.view_backside);
        backside3 = choiceContainer3.findViewById(R.id.view_backside);
        backside4 = choiceContainer4.findViewById(R.id.view_backside);
        selector1 = (MultiShapeViewSpecial) choiceContainer1.findViewById(R.id.img_selector);
        selector2 = (MultiShapeViewSpecial) choiceContainer2.findViewById(R.id.img_selector);
        selector3 = (MultiShapeViewSpecial) choiceContainer3.findViewById(R.id.img_selector);
        selector4 = (MultiShapeViewSpecial) choiceContainer4.findViewById(R.id.img_selector);
        notifyIcon1 = (ImageView) choiceContainer1.findViewById(R.id.img_notify);
        notifyIcon2 = (ImageView) choiceContainer2.findViewById(R.id.img_notify);
        notifyIcon3 = (ImageView) choiceContainer3.findViewById(R.id.img_notify);
        notifyIcon4 = (ImageView) choiceContainer4.findViewById(R.id.img_notify);
        choiceContainer1.setOnClickListener(this);
        choiceContainer2.setOnClickListener(this);
        choiceContainer3.setOnClickListener(this);
        choiceContainer4.setOnClickListener(this);

        hideAnim.setDuration(200);
        showAnim.setDuration(200);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onHideAnimEnd();
            }
        });

        showAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The three backsides share showAnim; only its first end moves on.
                if (flipEnded) {
                    return;
                }
                flipEnded = true;
                setChoicesLocked(false);

                // For a sentence word, or once a hint was shown, the host gets word info in recite
                // mode. Otherwise it gets the word key and first meaning joined by two spaces, the
                // elapsed time and false.
                if (currentWord.getType() == 0 || hintStage > 0) {
                    callback.showWordInfo(ReciteWordsActivity.ACTIVITY_FLAG_RECITE, currentWord, System
                            .currentTimeMillis() - startTime);
                } else {
                    callback.onWordSubmitted(currentWord.getKey() + "  " + currentWord.getFirstChinese(),
                            System.currentTimeMillis() - startTime, false);
                }
            }
        });
    }

    /**
     * Each audio action stops and resets the player before loading a new source, because
     * MediaPlayer accepts setDataSource only in its idle state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_sentence_voice:
                mediaPlayer.stop();
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(AppUtils.getResourceDir(getActivity()) + AppPrefs.getPathAfterTool(caseInfo.getPronounce()));
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_voice:
                mediaPlayer.stop();
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(AppUtils.getResourceDir(getActivity()) + AppPrefs.getPathAfterTool(currentWord.getPronounce()));
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_notify:
                showNextHint();
                break;
            // Tapping the previous-word row reports onError to the host.
            case R.id.layoput_previous:
                callback.onError();
                break;
            // Each choice locks all four containers first, so no second tap is judged while
            // feedback runs. A wrong choice unlocks after the handler delay, and a correct one
            // after the first flip ends. A wrong choice also advances the hint sequence, so the
            // third wrong tap opens browse mode.
            case R.id.layout_img_1:
                mediaPlayer.stop();
                mediaPlayer.reset();
                setChoicesLocked(true);
                if (currentWord.getPicture().equals(currentWord.getPicturea())) {
                    onCorrectAnswer();
                } else {
                    onWrongAnswer(ANSWER_FIRST);
                    showNextHint();
                }
                break;
            case R.id.layout_img_2:
                mediaPlayer.stop();
                mediaPlayer.reset();
                setChoicesLocked(true);
                if (currentWord.getPicture().equals(currentWord.getPictureb())) {
                    onCorrectAnswer();
                } else {
                    onWrongAnswer(ANSWER_SECOND);
                    showNextHint();
                }
                break;
            case R.id.layout_img_3:
                mediaPlayer.stop();
                mediaPlayer.reset();
                setChoicesLocked(true);
                if (currentWord.getPicture().equals(currentWord.getPicturec())) {
                    onCorrectAnswer();
                } else {
                    onWrongAnswer(ANSWER_THIRD);
                    showNextHint();
                }
                break;
            case R.id.layout_img_4:
                mediaPlayer.stop();
                mediaPlayer.reset();
                setChoicesLocked(true);
                if (currentWord.getPicture().equals(currentWord.getPictured())) {
                    onCorrectAnswer();
                } else {
                    onWrongAnswer(ANSWER_FOURTH);
                    showNextHint();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the screen from currentWord and caseInfo. Type 1 shows the word with its phonogram;
     * any other type shows the example sentence with the word highlighted. Glide loads picturea
     * through pictured into selectors 1 to 4, using the default background as both placeholder and
     * error image and caching on disk.
     */
    private void updateContent() {
        if (TextUtils.isEmpty(previousWord)) {
            previousLayout.setVisibility(View.INVISIBLE);
        } else {
            previousLayout.setVisibility(View.VISIBLE);
            previousWordText.setText(previousWord);
        }

        if (currentWord.getType() == 1) {
            wordLayout.setVisibility(View.VISIBLE);
            sentenceLayout.setVisibility(View.GONE);
            wordText.setText(currentWord.getKey());
            phonogramText.setText(currentWord.getPhonogram());
        } else {
            wordLayout.setVisibility(View.GONE);
            sentenceLayout.setVisibility(View.VISIBLE);
            // highlightKeyword finishes the activity when either the sentence or the key is empty.
            sentenceText.setText(highlightKeyword(caseInfo.getKey(), currentWord.getKey()));
        }

        // Selectors are shown and backsides hidden here, undoing the backsides resetState made
        // visible.
        selector1.setVisibility(View.VISIBLE);
        selector2.setVisibility(View.VISIBLE);
        selector3.setVisibility(View.VISIBLE);
        selector4.setVisibility(View.VISIBLE);
        backside1.setVisibility(View.GONE);
        backside2.setVisibility(View.GONE);
        backside3.setVisibility(View.GONE);
        backside4.setVisibility(View.GONE);
        Glide.with(this).load(currentWord.getPicturea())
                .placeholder(getResources().getDrawable(R.drawable.word_default_img_bg))
                .dontAnimate()
                .error(getResources().getDrawable(R.drawable.word_default_img_bg))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(selector1);
        Glide.with(this).load(currentWord.getPictureb())
                .placeholder(getResources().getDrawable(R.drawable.word_default_img_bg))
                .dontAnimate()
                .error(getResources().getDrawable(R.drawable.word_default_img_bg))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(selector2);
        Glide.with(this).load(currentWord.getPicturec())
                .placeholder(getResources().getDrawable(R.drawable.word_default_img_bg))
                .dontAnimate()
                .error(getResources().getDrawable(R.drawable.word_default_img_bg))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(selector3);
        Glide.with(this).load(currentWord.getPictured())
                .placeholder(getResources().getDrawable(R.drawable.word_default_img_bg))
                .dontAnimate()
                .error(getResources().getDrawable(R.drawable.word_default_img_bg))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(selector4);
    }

    /**
     * Shows the next hint in notifyLayout and plays its audio. The phonogram is hidden, and the
     * player stopped and reset, at every step, including the browse step.
     */
    private void showNextHint() {
        phonogramText.setVisibility(View.GONE);
        mediaPlayer.stop();
        mediaPlayer.reset();
        // hintStage counts hints already shown: 0 gives the first hint, 1 the second, and 2 or
        // more opens word info in browse mode with -1 as elapsed time. The counter keeps growing on
        // every call.
        switch (hintStage) {
            case 0:
                // For a sentence word, the first hint is the example's Chinese alone with the
                // word's audio. For a word, it is the example sentence and its Chinese with the
                // sentence audio.
                if (currentWord.getType() == 0) {
                    notifyLayout.setVisibility(View.VISIBLE);
                    exampleMainText.setText(caseInfo.getChinese());
                    exampleSubText.setText("");
                    try {
                        mediaPlayer.setDataSource(AppUtils.getResourceDir(getActivity()) + AppPrefs.getPathAfterTool(currentWord.getPronounce()));
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    notifyLayout.setVisibility(View.VISIBLE);
                    exampleMainText.setText(caseInfo.getKey());
                    exampleSubText.setText(caseInfo.getChinese());
                    try {
                        mediaPlayer.setDataSource(AppUtils.getResourceDir(getActivity()) + AppPrefs.getPathAfterTool(caseInfo.getPronounce()));
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // The second hint is the same for both types: the word itself with its first meaning
            // and its audio.
            case 1:
                notifyLayout.setVisibility(View.VISIBLE);
                exampleMainText.setText(currentWord.getKey());
                exampleSubText.setText(currentWord.getFirstChinese());
                try {
                    mediaPlayer.setDataSource(AppUtils.getResourceDir(getActivity()) + AppPrefs.getPathAfterTool(currentWord.getPronounce()));
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                callback.showWordInfo(ReciteWordsActivity.ACTIVITY_FLAG_BROWSE, currentWord, -1);
                break;
        }
        // Three wrong taps in a row trace stage 0 to the first hint, 1 to the second and 2 to
        // browse mode, leaving hintStage at 3.
        ++hintStage;
    }

    /**
     * Only the first judged tap is scored. With no hint shown, it is submitted as correct and the
     * streak grows, for example from 2 to 3 with "3" animated in continueRightText. After a hint,
     * it is submitted as wrong and the streak resets. A correct tap after an earlier wrong one
     * skips scoring and only runs the reveal.
     */
    private void onCorrectAnswer() {
        playSound(R.raw.pass);
        if (firstAttempt) {
            firstAttempt = false;
            if (hintStage <= 0) {
                submitResult(true);
                streakCount++;
                continueRightText.setText(String.valueOf(streakCount));
                continueRightText.setVisibility(View.VISIBLE);
                continueRightText.startAnimation(continueAnim);
            } else {
                submitResult(false);
                streakCount = 0;
            }
        }
        // Compares getPicture with picturea through pictured in order, so if two choices carry the
        // same picture the earlier one is taken as correct; the other three cards start the shared
        // hideAnim.
        String correctPic = currentWord.getPicture();
        if (correctPic.equals(currentWord.getPicturea())) {
            selectedIndex = ANSWER_FIRST;
            notifyIcon1.setImageResource(R.drawable.word_select_right);
            notifyIcon1.setVisibility(View.VISIBLE);
            selector2.startAnimation(hideAnim);
            selector3.startAnimation(hideAnim);
            selector4.startAnimation(hideAnim);
        } else if (correctPic.equals(currentWord.getPictureb())) {
            selectedIndex = ANSWER_SECOND;
            notifyIcon2.setImageResource(R.drawable.word_select_right);
            notifyIcon2.setVisibility(View.VISIBLE);
            selector1.startAnimation(hideAnim);
            selector3.startAnimation(hideAnim);
            selector4.startAnimation(hideAnim);
        } else if (correctPic.equals(currentWord.getPicturec())) {
            selectedIndex = ANSWER_THIRD;
            notifyIcon3.setImageResource(R.drawable.word_select_right);
            notifyIcon3.setVisibility(View.VISIBLE);
            selector1.startAnimation(hideAnim);
            selector2.startAnimation(hideAnim);
            selector4.startAnimation(hideAnim);
        } else if (correctPic.equals(currentWord.getPictured())) {
            selectedIndex = ANSWER_FOURTH;
            notifyIcon4.setImageResource(R.drawable.word_select_right);
            notifyIcon4.setVisibility(View.VISIBLE);
            selector1.startAnimation(hideAnim);
            selector2.startAnimation(hideAnim);
            selector3.startAnimation(hideAnim);
        }
    }

    // Three hide animations end here; only the first one flips the cards.
    private synchronized void onHideAnimEnd() {
        if (!answered) {
            answered = true;
        } else {
            return;
        }

        // Hides the three other pictures and shows their backsides growing in with showAnim, whose
        // first end hands control back to the host.
        switch (selectedIndex) {
            case ANSWER_FIRST:
                selector2.setVisibility(View.GONE);
                selector3.setVisibility(View.GONE);
                selector4.setVisibility(View.GONE);
                backside2.setVisibility(View.VISIBLE);
                backside3.setVisibility(View.VISIBLE);
                backside4.setVisibility(View.VISIBLE);
                backside2.startAnimation(showAnim);
                backside3.startAnimation(showAnim);
                backside4.startAnimation(showAnim);
                break;
            case ANSWER_SECOND:
                selector1.setVisibility(View.GONE);
                selector3.setVisibility(View.GONE);
                selector4.setVisibility(View.GONE);
                backside1.setVisibility(View.VISIBLE);
                backside3.setVisibility(View.VISIBLE);
                backside4.setVisibility(View.VISIBLE);
                backside1.startAnimation(showAnim);
                backside3.startAnimation(showAnim);
                backside4.startAnimation(showAnim);
                break;
            case ANSWER_THIRD:
                selector1.setVisibility(View.GONE);
                selector2.setVisibility(View.GONE);
                selector4.setVisibility(View.GONE);
                backside1.setVisibility(View.VISIBLE);
                backside2.setVisibility(View.VISIBLE);
                backside4.setVisibility(View.VISIBLE);
                backside1.startAnimation(showAnim);
                backside2.startAnimation(showAnim);
                backside4.startAnimation(showAnim);
                break;
            case ANSWER_FOURTH:
                selector1.setVisibility(View.GONE);
                selector2.setVisibility(View.GONE);
                selector3.setVisibility(View.GONE);
                backside1.setVisibility(View.VISIBLE);
                backside2.setVisibility(View.VISIBLE);
                backside3.setVisibility(View.VISIBLE);
                backside1.startAnimation(showAnim);
                backside2.startAnimation(showAnim);
                backside3.startAnimation(showAnim);
                break;
            default:
                break;
        }
    }

    /**
     * Prepares a fresh attempt. It clears the selected choice, the first-attempt flag, both
     * animation guards and the hint count, hides the hint area and notify icons, and restarts the
     * timer. The backsides made visible here are hidden again by updateContent.
     */
    private void resetState() {
        selectedIndex = ANSWER_NONE;
        firstAttempt = true;

        notifyLayout.setVisibility(View.GONE);
        backside1.setVisibility(View.VISIBLE);
        backside2.setVisibility(View.VISIBLE);
        backside3.setVisibility(View.VISIBLE);
        backside4.setVisibility(View.VISIBLE);
        selector1.setImageResource(ANSWER_UNSET);
        selector2.setImageResource(ANSWER_UNSET);
        selector3.setImageResource(ANSWER_UNSET);
        selector4.setImageResource(ANSWER_UNSET);
        notifyIcon1.setVisibility(View.GONE);
        notifyIcon2.setVisibility(View.GONE);
        notifyIcon3.setVisibility(View.GONE);
        notifyIcon4.setVisibility(View.GONE);

        answered = false;
        flipEnded = false;
        hintStage = 0;
        startTime = System.currentTimeMillis();
    }

    /**
     * A wrong tap always resets the streak, even after earlier wrong taps, but it is submitted as
     * wrong only when it is the first tap. The error icon stays for 300 ms, after which the
     * handler hides it and unlocks the choices; removeMessages first drops a pending message for
     * the same choice, so a repeated tap restarts that delay.
     */
    private void onWrongAnswer(int which) {
        playSound(R.raw.error);
        streakCount = 0;

        if (firstAttempt) {
            firstAttempt = false;
            submitResult(false);
        }

        switch (which) {
            case ANSWER_FIRST:
                notifyIcon1.setImageResource(R.drawable.word_select_error);
                notifyIcon1.setVisibility(View.VISIBLE);
                break;
            case ANSWER_SECOND:
                notifyIcon2.setImageResource(R.drawable.word_select_error);
                notifyIcon2.setVisibility(View.VISIBLE);
                break;
            case ANSWER_THIRD:
                notifyIcon3.setImageResource(R.drawable.word_select_error);
                notifyIcon3.setVisibility(View.VISIBLE);
                break;
            case ANSWER_FOURTH:
                notifyIcon4.setImageResource(R.drawable.word_select_error);
                notifyIcon4.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        handler.removeMessages(which);
        handler.sendEmptyMessageDelayed(which, 300);
    }

    /**
     * Changes clickability on all four choice containers together.
     */
    private void setChoicesLocked(boolean locked) {
        if (locked) {
            choiceContainer1.setClickable(false);
            choiceContainer2.setClickable(false);
            choiceContainer3.setClickable(false);
            choiceContainer4.setClickable(false);
        } else {
            choiceContainer1.setClickable(true);
            choiceContainer2.setClickable(true);
            choiceContainer3.setClickable(true);
            choiceContainer4.setClickable(true);
        }
    }

    /**
     * Releases the player and, if one was created, the sound pool; neither can be used after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.stop();
        mediaPlayer.release();
        if (soundPool != null) {
            soundPool.release();
        }
    }

    public ReciteWordBean.WordInfoListBean getCurrentWord() {
        return currentWord;
    }

    /**
     * Clears the shared static streak, which affects every instance.
     */
    public void resetStreak() {
        streakCount = 0;
    }

    /**
     * Posts the answer for the current word with its id and type, and 1 for correct or 0 for
     * wrong; the request comes from SignedRequests.buildAnswerRequest.
     */
    private void submitResult(boolean isCorrect) {
        ApiClient.enqueue(
                SignedRequests.buildAnswerRequest(currentWord.getWordId(), currentWord.getType(), isCorrect ? 1 : 0),
                new JsonCallback<AllCourseBean>(AllCourseBean.class) {

                    @Override
                    protected void onHttpSuccess(Response response, AllCourseBean course) {
                        handleCourse(response, course);
                    }

                    @Override
                    protected void onHttpFailure(Throwable t, int errorNo) {
                    }

                    protected void handleCourse(Response response, AllCourseBean reciteCourseBean) {
                    }
                });
    }

    private SpannableStringBuilder highlightKeyword(String origin, String keyword) {
        int start;
        SpannableStringBuilder style;
        // With either text empty, an error toast is shown, the host activity finishes and an empty
        // builder is returned.
        if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(keyword)) {
            AppUtils.showToast(R.string.recite_word_error);
            getActivity().finish();
            return new SpannableStringBuilder("");
        }
        start = origin.toUpperCase().indexOf(keyword.toUpperCase());
        style = new SpannableStringBuilder(origin);
        if (start >= 0) {
            // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start of the match take the
            // colour, but not text inserted at its end.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#00bbb7")), start, start +
                            keyword.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    /**
     * Plays one short raw sound through a fresh SoundPool each time, releasing the previous pool
     * so only one stays open. From Lollipop on, the pool is built with a single stream on the
     * music stream type; older versions use the constructor with one stream on the system stream.
     */
    private void playSound(int resId) {
        if (soundPool != null) {
            soundPool.release();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        }
        // SoundPool.load is asynchronous, so playback waits for the load-complete listener.
        soundPool.load(AppContext.getApplication(), resId, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // The pool is new for each sound, so its only sample has id 1.
                soundPool.play(1, 1, 1, 0, 0, 1);
            }
        });
    }
}
