/*
 * Shows one multiple-choice word question in one of three forms (Chinese shown, pick the word;
 * word shown, pick the Chinese; audio played, pick the Chinese) and grades taps on its four
 * options. The question bean is set through setExerciseInfo before the view is created, because
 * onCreateView renders it, starts the clock and, for the word and listening forms, plays the
 * pronunciation at once. A tapped option is compared with the bean's key or Chinese field. It then
 * gets a sound and a colored background, and only the first answer to the question is sent to the
 * server. A correct tap posts a delayed message that reports timing and outcome to the host, which
 * must implement ExerciseView. The correct-answer streak is a static field, so it carries over
 * from one fragment instance to the next.
 */
package com.kk.wordtutor.ui.exercise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.wordtutor.R;
import com.kk.wordtutor.framework.app.AppContext;
import com.kk.wordtutor.framework.bean.AllCourseBean;
import com.kk.wordtutor.framework.bean.ExerciseBean;
import com.kk.wordtutor.framework.base.fragment.BaseFragment;
import com.kk.wordtutor.framework.util.AppPrefs;
import com.kk.wordtutor.framework.util.AppUtils;
import com.kk.wordtutor.framework.net.ApiClient;
import com.kk.wordtutor.framework.net.JsonCallback;
import com.kk.wordtutor.framework.net.SignedRequests;
import com.kk.wordtutor.framework.view.CustomTextView;
import com.kk.wordtutor.framework.view.StrokeTextView;
import com.kk.wordtutor.presenter.ExerciseView;
import com.kk.wordtutor.ui.activity.ExerciseActivity;

import java.io.IOException;

import retrofit2.Response;

/**
 * 练习界面，有不同类型的练习。
 */
public class ExerciseFragment extends BaseFragment implements View.OnClickListener {
    //对应4个选择项
    private static final int ANSWER_ONE = 1;
    private static final int ANSWER_TWO = 2;
    private static final int ANSWER_THREE = 3;
    private static final int ANSWER_FOUR = 4;
    //延时消息：恢复选项背景、进入下一题
    private static final int MSG_RESET = 0;
    /**
     * The value only has to differ from MSG_RESET. The handler uses these two codes to tell a
     * background reset from a move to the next question.
     */
    private static final int MSG_NEXT = 9;
    //对应3种题目
    private static final int TYPE_WORD = 2;
    /**
     * Compared with practiseInfo.getType(). In onClick, any other value is graded like
     * TYPE_CHINESE, by matching the key. updateViews does not change the visibility of any
     * question layout for such a value.
     */
    private static final int TYPE_CHINESE = 3;
    private static final int TYPE_LISTENING = 4;
    //进入ExerciseFragment界面携带的信息
    public static final String EXERCISE_INFO_KEY = "exercise_info";
    //连续正确的答案的个数
    private static int correctStreak = 0;
    //音频播放器和媒体播放器，轻量化声音的播放
    private SoundPool soundPool;
    /**
     * Holds the word pronunciation. It is created in onCreateView, stopped and reset before each
     * new data source, and released in onDestroy. The soundPool above is rebuilt for every
     * feedback sound.
     */
    private MediaPlayer mediaPlayer;
    //上一个练习的单词
    private String previousWord;
    //开始时间
    private long startTime;

    //片段当前的视图
    private View rootView;
    //片段的所绑定的activity
    private ExerciseView listener;
    //三种题型的布局
    private RelativeLayout chineseLayout, wordLayout, listeningLayout;
    //看中文选单词
    private CustomTextView chineseText;
    //看单词选中文
    private TextView wordText;
    //点击播放单词发音的图标
    private ImageView wordVoiceImage, listeningImage;
    //提示例句
    private LinearLayout notifyLayout;
    //例句及其释义
    private TextView exampleMainText, exampleSubText;
    //选项的文本
    private TextView answerOneText, answerTwoText, answerThreeText, answerFourText;
    //上一个单词
    private LinearLayout previousLayout;
    //上一个单词值
    private TextView previousWordText;
    //提示文本，点击这儿就进入下一步
    private TextView notifyText;
    //回答正确的情况动画：连对个数，
    private StrokeTextView continueRightText;
    /**
     * Loaded once in initViews and replayed on the streak counter each time an answer counts as
     * correct.
     */
    private Animation rightAnimation;
    //练习信息
    private ExerciseBean.PractiseInfoListBean practiseInfo = new ExerciseBean.PractiseInfoListBean();
    //案例信息
    private ExerciseBean.PractiseInfoListBean.CaseInfoListBean caseInfo = new ExerciseBean.PractiseInfoListBean.CaseInfoListBean();
    //错误次数
    private int wrongCount = 0;
    /**
     * answerable stays true until the first graded tap of this question, and it gates every
     * submitResult call. wrongCount counts calls to showNextStep, from wrong taps and from taps on
     * the notify text, not only wrong answers.
     */
    private boolean answerable = true;
    //处理延时消息
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both branches fall through to setAnswersLocked(false). After a wrong tap the options
            // are locked for the 500 ms until MSG_RESET, and after a correct tap for the 700 ms
            // until MSG_NEXT.
            switch (msg.what) {
                case MSG_RESET:
                    //重置答案选项的背景颜色
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        answerTwoText.setBackground(getResources().getDrawable(R.drawable.word_answer_bg_nomal));
                        answerThreeText.setBackground(getResources().getDrawable(R.drawable.word_answer_bg_nomal));
                        answerFourText.setBackground(getResources().getDrawable(R.drawable.word_answer_bg_nomal));
                        answerOneText.setBackground(getResources().getDrawable(R.drawable.word_answer_bg_nomal));
                    } else {
                        answerOneText.setBackgroundDrawable(getResources().getDrawable(R.drawable.word_answer_bg_nomal));
                        answerTwoText.setBackgroundDrawable(getResources().getDrawable(R.drawable.word_answer_bg_nomal));
                        answerThreeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.word_answer_bg_nomal));
                        answerFourText.setBackgroundDrawable(getResources().getDrawable(R.drawable.word_answer_bg_nomal));
                    }
                    break;
                // Reports a label of the key and the first Chinese meaning joined by two spaces,
                // the milliseconds since resetState, and a pass flag that is true only if
                // showNextStep never ran. For example, with startTime at 10,000 and now at 13,500,
                // the elapsed time sent is 3,500.
                case MSG_NEXT:
                    //进入下一题
                    listener.onAnswerSubmitted(practiseInfo.getKey() + "  " + practiseInfo.getFirstChinese()
                            , System.currentTimeMillis() - startTime, wrongCount <= 0, false);
                    break;
                default:
                    break;
            }
            // Runs for every message code, including unknown ones, so any handled message
            // re-enables the options.
            setAnswersLocked(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initViews binds the views that resetState and updateViews then write
        // to. resetState also sets startTime, so timing starts when the view is built.
        rootView = inflater.inflate(R.layout.fragment_exercise, container, false);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        initViews();
        resetState();
        updateViews();
        // Only the word and listening forms play audio on entry. The path is the sound directory
        // followed by AppPrefs.getPathAfterTool of the pronounce field. prepare() blocks until the
        // file is ready. An IOException is only printed, and the view is still returned.
        if (practiseInfo.getType() == TYPE_WORD || practiseInfo.getType() == TYPE_LISTENING) {
            try {//事先准备资源
                mediaPlayer.setDataSource(AppUtils.getSoundDirectory(getActivity())
                        + AppPrefs.getPathAfterTool(practiseInfo.getPronounce()));
                mediaPlayer.prepare();
                //开始播放
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    //初始化视图
    private void initViews() {
        // Every lookup goes through rootView, so this must run after the layout is inflated in
        // onCreateView.
        rightAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_continue_anim);
        //初始化视图，
        chineseLayout = (RelativeLayout) rootView.findViewById(R.id.layout_chinese);
        wordLayout = (RelativeLayout) rootView.findViewById(R.id.layout_word);
        listeningLayout = (RelativeLayout) rootView.findViewById(R.id.layout_listening);
        chineseText = (CustomTextView) rootView.findViewById(R.id.tv_chinese);
        wordText = (TextView) rootView.findViewById(R.id.tv_word);
        wordVoiceImage = (ImageView) rootView.findViewById(R.id.img_word_voice);
        listeningImage = (ImageView) rootView.findViewById(R.id.img_listening);
        notifyLayout = (LinearLayout) rootView.findViewById(R.id.layout_notify);
        exampleMainText = (TextView) rootView.findViewById(R.id.tv_example_main);
        exampleSubText = (TextView) rootView.findViewById(R.id.tv_example_sub);
        answerOneText = (TextView) rootView.findViewById(R.id.tv_answer1);
        answerTwoText = (TextView) rootView.findViewById(R.id.tv_answer2);
        answerThreeText = (TextView) rootView.findViewById(R.id.tv_answer3);
        answerFourText = (TextView) rootView.findViewById(R.id.tv_answer4);
        previousLayout = (LinearLayout) rootView.findViewById(R.id.layoput_previous);
        previousWordText = (TextView) rootView.findViewById(R.id.tv_previous_word);
        notifyText = (TextView) rootView.findViewById(R.id.tv_notify);
        continueRightText = (StrokeTextView) rootView.findViewById(R.id.tv_countinue_right);
        //隐藏连对提示
        continueRightText.setVisibility(View.GONE);
        //注册点击事件
        wordVoiceImage.setOnClickListener(this);
        // All the clickable views share this fragment's onClick, which tells them apart by view
        // id.
        listeningImage.setOnClickListener(this);
        answerOneText.setOnClickListener(this);
        answerTwoText.setOnClickListener(this);
        answerThreeText.setOnClickListener(this);
        answerFourText.setOnClickListener(this);
        previousLayout.setOnClickListener(this);
        notifyText.setOnClickListener(this);
    }

    /**
     * Fills the screen from practiseInfo and previousWord. When there is no previous word, its row
     * is made INVISIBLE rather than GONE, so it still takes its space and the layout does not
     * shift.
     */
    private void updateViews() {
        //引入上一个记录
        if (TextUtils.isEmpty(previousWord)) {
            //上一个单词只占用布局，但是不可见
            previousLayout.setVisibility(View.INVISIBLE);
        } else {
            previousLayout.setVisibility(View.VISIBLE);
            previousWordText.setText(previousWord);
        }
        // Each form shows one layout and hides the other two. The Chinese form shows the first
        // Chinese meaning, the word form shows the key, and the listening form shows no prompt
        // text. The four option texts are set for every form.
        if (practiseInfo.getType() == TYPE_CHINESE) {
            wordLayout.setVisibility(View.GONE);
            listeningLayout.setVisibility(View.GONE);
            chineseLayout.setVisibility(View.VISIBLE);
            chineseText.setText(practiseInfo.getFirstChinese());
        } else if (practiseInfo.getType() == TYPE_WORD) {
            chineseLayout.setVisibility(View.GONE);
            listeningLayout.setVisibility(View.GONE);
            wordLayout.setVisibility(View.VISIBLE);
            wordText.setText(practiseInfo.getKey());
        } else if (practiseInfo.getType() == TYPE_LISTENING) {
            chineseLayout.setVisibility(View.GONE);
            wordLayout.setVisibility(View.GONE);
            listeningLayout.setVisibility(View.VISIBLE);
        }
        answerOneText.setText(practiseInfo.getAnswera());
        answerTwoText.setText(practiseInfo.getAnswerb());
        answerThreeText.setText(practiseInfo.getAnswerc());
        answerFourText.setText(practiseInfo.getAnswerd());
    }

    @Override
    public void onClick(View v) {
        // Clicks on options are ignored while setAnswersLocked(true) has made them unclickable.
        switch (v.getId()) {
            case R.id.img_listening:
                // The player is stopped and reset before a new data source is set, because
                // setDataSource needs the idle state that reset gives. An empty pronounce value
                // leaves the player reset and silent.
                mediaPlayer.stop();
                mediaPlayer.reset();
                try {
                    if (!TextUtils.isEmpty(practiseInfo.getPronounce())) {
                        mediaPlayer.setDataSource(AppUtils.getSoundDirectory(getActivity())
                                + AppPrefs.getPathAfterTool(practiseInfo.getPronounce()));
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_word_voice:
                mediaPlayer.stop();
                mediaPlayer.reset();
                try {
                    if (!TextUtils.isEmpty(practiseInfo.getPronounce())) {
                        mediaPlayer.setDataSource(AppUtils.getSoundDirectory(getActivity())
                                + AppPrefs.getPathAfterTool(practiseInfo.getPronounce()));
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layoput_previous:
                // A tap on the previous-word row only tells the host through onExerciseFailed.
                // This fragment's state stays as it is.
                listener.onExerciseFailed();
                break;
            case R.id.tv_answer1:
                // Each option follows the same steps: silence the pronunciation, lock all options,
                // then grade. The listening and word forms compare the option with getChinese, and
                // other forms compare it with getKey. For example, in TYPE_CHINESE with answer a
                // "apple" and key "apple", the tap passes as ANSWER_ONE. A wrong tap also calls
                // showNextStep.
                mediaPlayer.stop();
                mediaPlayer.reset();
                setAnswersLocked(true);
                //点击答案1
                if (practiseInfo.getType() == TYPE_LISTENING) {
                    //如果是听音频选单词，答案1对应正确中文释义
                    if (practiseInfo.getAnswera().equals(practiseInfo.getChinese())) {
                        showAnswerPass(ANSWER_ONE);
                    } else {
                        showAnswerError(ANSWER_ONE);
                        showNextStep();
                    }
                } else if (practiseInfo.getType() == TYPE_WORD) {
                    //看单词选中文，答案1对应正确中文释义
                    if (practiseInfo.getAnswera().equals(practiseInfo.getChinese())) {
                        showAnswerPass(ANSWER_ONE);
                    } else {
                        showAnswerError(ANSWER_ONE);
                        showNextStep();
                    }
                } else {
                    //看中文选单词，答案1对应正确单词
                    if (practiseInfo.getAnswera().equals(practiseInfo.getKey())) {
                        showAnswerPass(ANSWER_ONE);
                    } else {
                        showAnswerError(ANSWER_ONE);
                        showNextStep();
                    }
                }
                break;
            // Same grading as option one, using answer b.
            case R.id.tv_answer2:
                mediaPlayer.stop();
                mediaPlayer.reset();
                setAnswersLocked(true);
                if (practiseInfo.getType() == TYPE_LISTENING) {
                    if (practiseInfo.getAnswerb().equals(practiseInfo.getChinese())) {
                        showAnswerPass(ANSWER_TWO);
                    } else {
                        showAnswerError(ANSWER_TWO);
                        showNextStep();
                    }

                } else if (practiseInfo.getType() == TYPE_WORD) {
                    if (practiseInfo.getAnswerb().equals(practiseInfo.getChinese())) {
                        showAnswerPass(ANSWER_TWO);
                    } else {
                        showAnswerError(ANSWER_TWO);
                        showNextStep();
                    }
                } else {
                    if (practiseInfo.getAnswerb().equals(practiseInfo.getKey())) {
                        showAnswerPass(ANSWER_TWO);
                    } else {
                        showAnswerError(ANSWER_TWO);
                        showNextStep();
                    }
                }
                break;
            // Same grading as option one, using answer c.
            case R.id.tv_answer3:
                mediaPlayer.stop();
                mediaPlayer.reset();
                setAnswersLocked(true);
                if (practiseInfo.getType() == TYPE_LISTENING) {
                    if (practiseInfo.getAnswerc().equals(practiseInfo.getChinese())) {
                        showAnswerPass(ANSWER_THREE);
                    } else {
                        showAnswerError(ANSWER_THREE);
                        showNextStep();
                    }
                } else if (practiseInfo.getType() == TYPE_WORD) {
                    if (practiseInfo.getAnswerc().equals(practiseInfo.getChinese())) {
                        showAnswerPass(ANSWER_THREE);
                    } else {
                        showAnswerError(ANSWER_THREE);
                        showNextStep();
                    }
                } else {
                    if (practiseInfo.getAnswerc().equals(practiseInfo.getKey())) {
                        showAnswerPass(ANSWER_THREE);
                    } else {
                        showAnswerError(ANSWER_THREE);
                        showNextStep();
                    }
                }
                break;
            // Same grading as option one, using answer d.
            case R.id.tv_answer4:
                mediaPlayer.stop();
                mediaPlayer.reset();
                setAnswersLocked(true);
                if (practiseInfo.getType() == TYPE_LISTENING) {
                    if (practiseInfo.getAnswerd().equals(practiseInfo.getChinese())) {
                        showAnswerPass(ANSWER_FOUR);
                    } else {
                        showAnswerError(ANSWER_FOUR);
                        showNextStep();
                    }
                } else if (practiseInfo.getType() == TYPE_WORD) {
                    if (practiseInfo.getAnswerd().equals(practiseInfo.getChinese())) {
                        showAnswerPass(ANSWER_FOUR);
                    } else {
                        showAnswerError(ANSWER_FOUR);
                        showNextStep();
                    }
                } else {
                    if (practiseInfo.getAnswerd().equals(practiseInfo.getKey())) {
                        showAnswerPass(ANSWER_FOUR);
                    } else {
                        showAnswerError(ANSWER_FOUR);
                        showNextStep();
                    }
                }
                break;
            // This also goes through showNextStep and so raises wrongCount. A second step after
            // the example has been shown hands the word to the activity.
            case R.id.tv_notify:
                showNextStep();
                break;
            default:
                break;
        }
    }

    //显示错误的答案
    private void showAnswerError(int answer) {
        //播放声音
        playSound(R.raw.error);
        //对于连对
        correctStreak = 0;
        //首次作答时提交结果
        if (answerable) {
            // After this first wrong answer, a later correct tap on the same question sends
            // nothing more. Each created view reports at most one result.
            answerable = false;
            submitResult(false);
        }
        // Only the tapped option gets the error background. MSG_RESET turns it back to normal
        // later.
        switch (answer) {//给点击选项换个背景颜色
            case ANSWER_ONE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    answerOneText.setBackground(getResources().getDrawable(R.drawable.word_answer_bg_error));
                else
                    answerOneText.setBackgroundDrawable(getResources().getDrawable(R.drawable.word_answer_bg_error));
                break;
            case ANSWER_TWO:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    answerTwoText.setBackground(getResources().getDrawable(R.drawable.word_answer_bg_error));
                else
                    answerTwoText.setBackgroundDrawable(getResources().getDrawable(R.drawable.word_answer_bg_error));
                break;
            case ANSWER_THREE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    answerThreeText.setBackground(getResources().getDrawable(R.drawable.word_answer_bg_error));
                else
                    answerThreeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.word_answer_bg_error));
                break;
            case ANSWER_FOUR:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    answerFourText.setBackground(getResources().getDrawable(R.drawable.word_answer_bg_error));
                else
                    answerFourText.setBackgroundDrawable(getResources().getDrawable(R.drawable.word_answer_bg_error));
                break;
            default:
                break;
        }
        //500毫秒后恢复选项背景
        handler.removeMessages(MSG_RESET);
        // Any earlier pending reset is removed first, so quick repeated wrong taps leave a single
        // reset, 500 ms after the last one. That reset also unlocks the options.
        handler.sendEmptyMessageDelayed(MSG_RESET, 500);
    }

    /**
     * Grades a correct tap. Only a first answer that comes before any showNextStep call raises the
     * streak and is reported as right.
     */
    private void showAnswerPass(int answer) {
        //答案通过提示音
        playSound(R.raw.pass);
        if (answerable) {
            answerable = false;
            //错误次数为0，就是说对了
            if (wrongCount <= 0) {
                // correctStreak is static, so for example a streak of 2 from earlier questions
                // becomes 3 here and is shown as "3". It goes back to zero on a wrong answer or
                // through resetCorrectCount.
                submitResult(true);
                correctStreak++;//没有错误，计入连对
                continueRightText.setText(correctStreak + "");
                continueRightText.setVisibility(View.VISIBLE);
                continueRightText.startAnimation(rightAnimation);
            } else {
                // This is reached when showNextStep already ran through the notify text before any
                // option was tapped. The answer is then reported as wrong and the streak is
                // cleared.
                submitResult(false);
                correctStreak = 0;
            }
        }
        // The pass background is not reset by a message and stays until the host moves to the next
        // question.
        switch (answer) {//设置点击选项框框的颜色
            case ANSWER_ONE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    answerOneText.setBackground(getResources().getDrawable(R.drawable.word_answer_bg_pass));
                else
                    answerOneText.setBackgroundDrawable(getResources().getDrawable(R.drawable.word_answer_bg_pass));
                break;
            case ANSWER_TWO:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    answerTwoText.setBackground(getResources().getDrawable(R.drawable.word_answer_bg_pass));
                else
                    answerTwoText.setBackgroundDrawable(getResources().getDrawable(R.drawable.word_answer_bg_pass));
                break;
            case ANSWER_THREE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    answerThreeText.setBackground(getResources().getDrawable(R.drawable.word_answer_bg_pass));
                else
                    answerThreeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.word_answer_bg_pass));
                break;
            case ANSWER_FOUR:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    answerFourText.setBackground(getResources().getDrawable(R.drawable.word_answer_bg_pass));
                else
                    answerFourText.setBackgroundDrawable(getResources().getDrawable(R.drawable.word_answer_bg_pass));
                break;
            default:
                break;
        }
        //下一步
        handler.removeMessages(MSG_NEXT);
        // The 700 ms delay lets the sound and color show before MSG_NEXT reports to the host. The
        // options stay locked until then.
        handler.sendEmptyMessageDelayed(MSG_NEXT, 700);
    }

    //创建片段实例
    public static ExerciseFragment newInstance() {
        return new ExerciseFragment();
    }

    /**
     * Returns the fragment's own bean field, not a copy.
     */
    public ExerciseBean.PractiseInfoListBean getPractiseInfo() {
        return practiseInfo;
    }

    //清零连对个数
    public void resetCorrectCount() {
        // correctStreak is static, so this clears the streak for every instance.
        correctStreak = 0;
    }

    //设置当前的练习信息，可以作为加载新的练习的函数。
    public void setExerciseInfo(ExerciseBean.PractiseInfoListBean practise, String previous) {
        // practiseInfo becomes whatever produce returns for the given bean. caseInfo takes the
        // first case only when the list is not empty, and otherwise keeps its earlier value. The
        // views are not refreshed here; the new data appears when onCreateView runs.
        practiseInfo = practiseInfo.produce(practise);
        previousWord = previous;
        if (practise.getCaseInfoList().size() > 0)
            caseInfo = practise.getCaseInfoList().get(0);
    }

    //重置本次练习的所有状态信息
    private void resetState() {
        // Called once from onCreateView, after the views are bound. It makes the question
        // answerable again, hides the example, clears wrongCount and starts the timer.
        answerable = true;
        notifyLayout.setVisibility(View.GONE);
        wrongCount = 0;
        startTime = System.currentTimeMillis();
        // setBackground exists from Jelly Bean; older versions only have setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            answerOneText.setBackground(getResources().getDrawable(R.drawable.word_answer_bg_nomal));
            answerTwoText.setBackground(getResources().getDrawable(R.drawable.word_answer_bg_nomal));
            answerThreeText.setBackground(getResources().getDrawable(R.drawable.word_answer_bg_nomal));
            answerFourText.setBackground(getResources().getDrawable(R.drawable.word_answer_bg_nomal));
        } else {
            answerOneText.setBackgroundDrawable(getResources().getDrawable(R.drawable.word_answer_bg_nomal));
            answerTwoText.setBackgroundDrawable(getResources().getDrawable(R.drawable.word_answer_bg_nomal));
            answerThreeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.word_answer_bg_nomal));
            answerFourText.setBackgroundDrawable(getResources().getDrawable(R.drawable.word_answer_bg_nomal));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ExerciseView; otherwise this cast throws
        // ClassCastException.
        listener = (ExerciseView) activity;
    }

    /**
     * wrongCount is read before it is increased. The first call (value 0) shows the example
     * sentence from caseInfo, and every later call passes the question to the activity with
     * FLAG_UNTIMED_STAY and -1L.
     */
    private void showNextStep() {
        //停止播放
        mediaPlayer.stop();
        mediaPlayer.reset();
        switch (wrongCount) {
            case 0://展示例句
                notifyLayout.setVisibility(View.VISIBLE);
                exampleMainText.setText(caseInfo.getKey());
                exampleSubText.setText(caseInfo.getChinese());
                break;
            default://否则交给activity处理
                listener.showPractiseInfo(ExerciseActivity.FLAG_UNTIMED_STAY, practiseInfo, -1L);
                break;
        }
        wrongCount++;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending reset or next-question message must not run on a detached fragment.
        handler.removeCallbacksAndMessages(null);
        // Stop comes before release. soundPool is null if no feedback sound was played during this
        // view's life.
        mediaPlayer.stop();
        mediaPlayer.release();
        if (soundPool != null)
            soundPool.release();
    }

    /**
     * Releasing the previous pool first means a new feedback sound cuts off one that is still
     * playing.
     */
    @SuppressWarnings("deprecation")
    private void playSound(final int soundId) {
        //每次重建SoundPool，同时只播放1个流
        if (soundPool != null)
            soundPool.release();
        // From Lollipop the pool is built with attributes mapped to the music stream. Older versions
        // use the system stream, so the feedback sound follows a different volume control there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            // One stream is enough, since every pool plays a single sound.
            builder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        }
        // Loading is asynchronous, so playback starts in the load-complete callback and not right
        // after load.
        soundPool.load(AppContext.getApplication(), soundId, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Plays at full volume on both channels, with priority 0, no loop and normal rate.
                soundPool.play(1, 1, 1, 0, 0, 1);

            }
        });
    }

    //设置答案是否可以点击
    private void setAnswersLocked(boolean locked) {
        // While locked, taps on the four options no longer reach onClick. The handler unlocks them
        // after its delay.
        if (locked) {
            answerOneText.setClickable(false);
            answerTwoText.setClickable(false);
            answerThreeText.setClickable(false);
            answerFourText.setClickable(false);
        } else {
            answerOneText.setClickable(true);
            answerTwoText.setClickable(true);
            answerThreeText.setClickable(true);
            answerFourText.setClickable(true);
        }
    }

    //将结果提交
    private void submitResult(boolean isRight) {
        // The result is sent asynchronously with the word id, the question type, and 1 for right
        // or 0 for wrong. Success goes to the empty onCourseSuccess, and a failure changes nothing
        // on screen.
        ApiClient.enqueue(SignedRequests.buildAnswerRequest(
                practiseInfo.getWordId(), practiseInfo.getType(), isRight ? 1 : 0),
                new JsonCallback<AllCourseBean>(AllCourseBean.class) {
                    @Override
                    protected void onHttpSuccess(Response response, AllCourseBean res) {
                        onCourseSuccess(response, res);
                    }

                    @Override
                    protected void onHttpFailure(Throwable t, int statusCode) {

                    }

                    protected void onCourseSuccess(Response response, AllCourseBean res) {

                    }
                });
    }
}
