/*
 * Shows the outcome of an exercise run: correct count, total, percent correct, and a score when a
 * feedback bean came with the intent. It also shows one to three yellow stars with a matching
 * banner. Counts arrive as intent extras that default to -1. The percent is computed once in
 * initViews and used by both display paths, and updateStars picks its band from the same ratio.
 */
package com.kk.wordtutor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.wordtutor.R;
import com.kk.wordtutor.framework.bean.ExerciseFeedBackBean;
import com.kk.wordtutor.ui.statusbar.StatusBarUtil;

import java.text.NumberFormat;

/**
 * 习题反馈
 */
public class ExerciseFeedBackActivity extends BaseActivity implements View.OnClickListener {

    public static final String FEEDBACK_BEAN_KEY = "exercise_feed_back_bean";
    public static final String RIGHT_COUNT_KEY = "exercise_right_count";
    public static final String COUNT_KEY = "exercise_count";
    
    /**
     * Overwritten in onCreate; null when the sender passed no bean, as onFeedbackFailed does.
     */
    private ExerciseFeedBackBean feedBackBean = new ExerciseFeedBackBean();
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView starContent;
    private TextView rightExercisesText;
    private TextView totalWordsText;
    private TextView presentRightText;
    private TextView scoreText;
    private TextView sureText;
    /**
     * -1 marks a missing extra; a right count of -1 shows counts only, without a score.
     */
    private int rightCount = -1;
    private int totalCount = -1;
    private String percentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_feedback);
        StatusBarUtil.setLightStatusBar(this,true);

        feedBackBean = (ExerciseFeedBackBean) getIntent().getSerializableExtra(FEEDBACK_BEAN_KEY);
        rightCount = getIntent().getIntExtra(RIGHT_COUNT_KEY, -1);
        totalCount = getIntent().getIntExtra(COUNT_KEY, -1);

        initViews();
    }

    private void initViews() {
        star1 = (ImageView) findViewById(R.id.img_star_1);
        star2 = (ImageView) findViewById(R.id.img_star_2);
        star3 = (ImageView) findViewById(R.id.img_star_3);
        starContent = (ImageView) findViewById(R.id.img_star_content);

        rightExercisesText = (TextView) findViewById(R.id.tv_right_exercises);
        totalWordsText = (TextView) findViewById(R.id.tv_totalwords);
        presentRightText = (TextView) findViewById(R.id.tv_present_right);
        scoreText = (TextView) findViewById(R.id.tv_get_score);
        sureText = (TextView) findViewById(R.id.tv_sure);
        sureText.setOnClickListener(this);
        
        // Locale-formatted with at most two decimals; for example, 7 of 9 gives 77.777… shown as
        // 77.78.
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        percentText = numberFormat.format((float) rightCount / (float) totalCount * 100);
        // The score line needs the bean, so it appears only when the bean and a real right count
        // are both present.
        if (feedBackBean == null || rightCount < 0)
            showCounts();
        else
            showScore();
        updateStars();
    }

    private void showScore() {
        rightExercisesText.setText(String.valueOf(rightCount));
        totalWordsText.setText(String.valueOf(totalCount));
        presentRightText.setText(percentText);
        
        // The bean's point value is substituted into the get_score format string.
        scoreText.setText(getString(R.string.get_score, feedBackBean.getPoint()));
    }

    private void showCounts() {
        rightExercisesText.setText(String.valueOf(rightCount));
        totalWordsText.setText(String.valueOf(totalCount));
        presentRightText.setText(percentText);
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                finish();
                break;
            default:
                break;
        }
    }

    private void updateStars() {
        // Bands by right/total: all correct gives three yellow stars, 0.7 up to below 1 gives two,
        // 0.35 up to below 0.7 gives one, and below 0.35 gives none. For example, 7 of 10 is 0.7,
        // two stars, and 3 of 10 is 0.3, no stars.
        if (rightCount == totalCount) {
            star1.setImageResource(R.drawable.word_star_yellow);
            star2.setImageResource(R.drawable.word_star_yellow);
            star3.setImageResource(R.drawable.word_star_yellow);
            starContent.setImageResource(R.drawable.word_feedback_prefect);
        } else if (rightCount * 1.0 / (totalCount * 1.0) < 1 && rightCount * 1.0 / (totalCount * 1.0) >= 0.7) {
            star1.setImageResource(R.drawable.word_star_yellow);
            star2.setImageResource(R.drawable.word_star_yellow);
            star3.setImageResource(R.drawable.word_star_grey);
            starContent.setImageResource(R.drawable.word_feedback_great);
        } else if (rightCount * 1.0 / (totalCount * 1.0) < 0.7 && rightCount * 1.0 / (totalCount * 1.0) >= 0.35) {
            star1.setImageResource(R.drawable.word_star_yellow);
            star2.setImageResource(R.drawable.word_star_grey);
            star3.setImageResource(R.drawable.word_star_grey);
            starContent.setImageResource(R.drawable.word_feedback_good);
        } else if (rightCount * 1.0 / (totalCount * 1.0) < 0.35) {
            star1.setImageResource(R.drawable.word_star_grey);
            star2.setImageResource(R.drawable.word_star_grey);
            star3.setImageResource(R.drawable.word_star_grey);
            starContent.setImageResource(R.drawable.word_feedback_miss);
        }
    }
}
