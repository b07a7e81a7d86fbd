/*
 * Unit-complete summary shown between a finished unit and its detailed feedback page. The
 * is_exercise extra picks one of two modes. Exercise mode reads an exercise feedback bean with
 * right and total counts, and word mode reads a word feedback bean. Both modes show the unit rank
 * stored in AppPrefs and the bean's word and practice totals. The confirm button forwards the same
 * extras to the matching feedback screen and then closes this one.
 */
package com.kk.wordtutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kk.wordtutor.R;
import com.kk.wordtutor.framework.bean.ExerciseFeedBackBean;
import com.kk.wordtutor.framework.bean.WordFeedBackBean;
import com.kk.wordtutor.framework.util.AppPrefs;
import com.kk.wordtutor.ui.statusbar.StatusBarUtil;

/**
 * 当前单元单词学习完毕，跳转至对应的反馈页面
 */
public class PassCustomsActivity extends BaseActivity implements View.OnClickListener {

	public static final String EXTRA_IS_EXERCISE = "is_exercise";

	private TextView learnUnitText;
	private TextView newWordsText;
	private TextView doExerciseText;
	private TextView sureButton;

	private WordFeedBackBean wordFeedBack;
	private ExerciseFeedBackBean exerciseFeedBack;

	private int unitId;
	private int exerciseRightCount;
	/**
	 * Defaults to -1, the same default used when reading COUNT_KEY, and is passed on unchanged.
	 */
	private int exerciseCount = -1;
	private boolean isExercise = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_customs_feed_back_layout);
		StatusBarUtil.setLightStatusBar(this, true);
		isExercise = getIntent().getBooleanExtra(EXTRA_IS_EXERCISE, false);
		if (isExercise) {
			exerciseFeedBack = (ExerciseFeedBackBean) getIntent().getSerializableExtra(ExerciseFeedBackActivity.FEEDBACK_BEAN_KEY);//练习反馈数据
			exerciseRightCount = getIntent().getIntExtra(ExerciseFeedBackActivity.RIGHT_COUNT_KEY, 0);//正确个数
			exerciseCount = getIntent().getIntExtra(ExerciseFeedBackActivity.COUNT_KEY, -1);//总题量
		} else {
			wordFeedBack = (WordFeedBackBean) getIntent().getSerializableExtra(WordReciteFeedBackActivity.FEED_BACK_BEAN_EXTRA);
		}
		// unitId is read in both modes, but only the word-mode path forwards it.
		unitId = getIntent().getIntExtra(WordReciteFeedBackActivity.UNIT_ID_EXTRA, 0);
		initViews();
	}

	private void initViews() {

		learnUnitText = (TextView) findViewById(R.id.tv_learn_unit);
		newWordsText = (TextView) findViewById(R.id.tv_new_words);
		doExerciseText = (TextView) findViewById(R.id.tv_do_exercise);

		sureButton = (TextView) findViewById(R.id.tv_sure);
		sureButton.setOnClickListener(this);


		// A missing bean for the mode shows "N" in all three fields.
		if (isExercise ? exerciseFeedBack == null : wordFeedBack == null) {
			learnUnitText.setText("N");
			newWordsText.setText("N");
			doExerciseText.setText("N");
		} else {
			// The unit number comes from AppPrefs rather than the intent, so it shows whatever
			// rank was last stored under KEY_UNIT_RANK.
			learnUnitText.setText(getString(R.string.finish_unit_learn, AppPrefs.getInstance().getInt(AppPrefs.KEY_UNIT_RANK)));
			newWordsText.setText(String.valueOf(isExercise ? exerciseFeedBack.getTotalWords() : wordFeedBack.getTotalWords()));
			doExerciseText.setText(String.valueOf(isExercise ? exerciseFeedBack.getTotalPractise() : wordFeedBack.getTotalPractise()));
		}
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
			case R.id.tv_sure://确认
				if (isExercise) {
					Intent exerciseIntent = new Intent(this, ExerciseFeedBackActivity.class);
					// The exercise feedback screen gets back the same bean and counts this page
					// received, including a -1 count if none was passed.
					exerciseIntent.putExtra(ExerciseFeedBackActivity.FEEDBACK_BEAN_KEY,exerciseFeedBack);
					exerciseIntent.putExtra(ExerciseFeedBackActivity.RIGHT_COUNT_KEY,exerciseRightCount);
					exerciseIntent.putExtra(ExerciseFeedBackActivity.COUNT_KEY,exerciseCount);
					startActivity(exerciseIntent);
				} else {
					Intent wordIntent = new Intent(this, WordReciteFeedBackActivity.class);
					wordIntent.putExtra(WordReciteFeedBackActivity.FEED_BACK_BEAN_EXTRA, wordFeedBack);
					wordIntent.putExtra(WordReciteFeedBackActivity.UNIT_ID_EXTRA,unitId);
					startActivity(wordIntent);
				}
				// Finishing after starting the next screen keeps this summary out of the back
				// stack, so pressing back on the feedback page does not return here.
				finish();
				break;
		}
	}
}
