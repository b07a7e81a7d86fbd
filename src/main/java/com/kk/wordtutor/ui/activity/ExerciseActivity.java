/*
 * Runs a sequence of practice items from an ExerciseBean passed in the intent, alternating two
 * ExerciseFragment instances. Each transition shows the fragment already loaded with the next
 * item. Answers arrive through onAnswerSubmitted, which counts correct ones and adds capped stay
 * time. It then either advances or, once the index has run past the end, submits the unit through
 * ExerciseFeedbackPresenter, whose result opens ExerciseFeedBackActivity or PassCustomsActivity.
 * Looking up a word opens ExerciseDescriptionActivity for a result, and the flag sent with it
 * decides whether time spent there is counted.
 */
package com.kk.wordtutor.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.wordtutor.R;
import com.kk.wordtutor.framework.bean.ExerciseBean;
import com.kk.wordtutor.framework.bean.ExerciseFeedBackBean;
import com.kk.wordtutor.framework.util.AppUtils;
import com.kk.wordtutor.presenter.ExerciseFeedbackPresenter;
import com.kk.wordtutor.presenter.ExerciseView;
import com.kk.wordtutor.ui.exercise.ExerciseFragment;
import com.kk.wordtutor.ui.statusbar.StatusBarUtil;

/**
 * 课后练习
 */
public class ExerciseActivity extends BaseActivity implements View.OnClickListener,ExerciseView{
    
    private static final int REQUEST_CODE_DESCRIPTION = 999;
    /**
     * Cap on the stay time counted for one item, 60,000 ms. An item left open for five minutes
     * adds only one minute to totalStayTime.
     */
    private static final long MAX_STAY_MILLIS = 1 * 60 * 1000;

    public static final String EXERCISE_BEAN_KEY = "exerciseBean";
    public static final String UNIT_ID_KEY = "unit_id";
    public static final String PREVIOUS_WORD_KEY = "previous_word";
    public static final String STAY_TIME_KEY = "stay_time";
    public static final String ACTIVITY_FLAG_KEY = "activity_flag";

    // 当前页面是从单词详情页回来的, 且上一题停留时间需要被计入unit的stay_time
    public static final int FLAG_TIMED_STAY = 1;
    // 当前页面是从单词详情页回来的, 上一题确定不计入unit的stay_time
    public static final int FLAG_UNTIMED_STAY = 2;

    private FrameLayout fragmentContainer;
    /**
     * Reassigned for every switch; each transaction is committed at once.
     */
    private FragmentTransaction transaction;
    /**
     * Used in turn: one is on screen while the other is filled with the following item.
     */
    private ExerciseFragment fragmentA, fragmentB;
    private ImageView closeButton;
    private TextView doExerciseText;

    private int unitId;

    private ExerciseBean exerciseBean;
    /**
     * Sum of capped per-item stay times in milliseconds, sent with the submission.
     */
    private long totalStayTime;

    private ExerciseFeedbackPresenter presenter = new ExerciseFeedbackPresenter(this);

    private int rightCount = 0;
    private ExerciseBean.PractiseInfoListBean currentItem = new ExerciseBean.PractiseInfoListBean();
    /**
     * Result of produce() applied to the practise info of the fragment being left;
     * onExerciseFailed hands it to ExerciseDescriptionActivity.
     */
    private ExerciseBean.PractiseInfoListBean nextItem = new ExerciseBean.PractiseInfoListBean();

    /**
     * Key and first Chinese meaning of the item before the one being loaded, passed to the
     * fragment with its item; empty for item 0.
     */
    private String previousWordText = "";

    /**
     * Index of the item most recently loaded into a fragment. It is set to -1 once no item is
     * left, which onAnswerSubmitted reads as the end of the run.
     */
    private int currentIndex = 0;
    /**
     * Picks the next switch: 2 shows fragmentA and fills fragmentB, 1 does the reverse. It starts
     * at 2 because onCreate loads item 0 into fragmentA.
     */
    private int currentSlot = 2;
    /**
     * Post-incremented while building the progress text, so the first screen of a ten-item run
     * reads 0/10, and 1/10 after the first answer.
     */
    private int doneCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        StatusBarUtil.setLightStatusBar(this,true);
        initViews();

        unitId = getIntent().getIntExtra(UNIT_ID_KEY, 0);
        exerciseBean = (ExerciseBean) getIntent().getSerializableExtra(EXERCISE_BEAN_KEY);
        // A non-empty item list is required; otherwise a dialog is shown whose button dismisses it
        // and closes the screen.
        if (exerciseBean != null && exerciseBean.getPractiseInfoList() != null && exerciseBean.getPractiseInfoList().size() > 0) {
            currentItem = exerciseBean.getPractiseInfoList().get(0);
            // Item 0 goes into fragmentA and is shown. showNextExercise, at slot 2, replaces with
            // fragmentA again, loads item 1 into fragmentB and sets the progress text.
            fragmentA.setExerciseInfo(currentItem, previousWordText);
            switchFragment(fragmentA, false);
            showNextExercise(false);
        } else {
            AppUtils.showDialog(this, "", getString(R.string.get_exercise_info_failure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }, false);
        }
    }

    private void initViews() {
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        closeButton = (ImageView) findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);
        doExerciseText = (TextView) findViewById(R.id.tv_do_exercise);
        
        fragmentA = ExerciseFragment.newInstance();
        fragmentB = ExerciseFragment.newInstance();
    }

    /**
     * Shows the fragment loaded last time, updates progress, then loads the next item into the
     * fragment just hidden. With three items, the call from onCreate moves the index from 0 to 1
     * into fragmentB. The first answer moves it to 2 into fragmentA. The second answer finds no
     * item 3, so the index becomes -1, and the third answer submits.
     */
    public void showNextExercise(boolean skipAnimation) {
        if (currentSlot == 1) {
            nextItem = nextItem.produce(fragmentA.getPractiseInfo());
            switchFragment(fragmentB, skipAnimation);
        } else if (currentSlot == 2) {
            nextItem = nextItem.produce(fragmentB.getPractiseInfo());
            switchFragment(fragmentA, skipAnimation);
        }
        doExerciseText.setText(getString(R.string.do_exercise) + (doneCount++) + "/" + exerciseBean.getCount());

        if (moveToNextIndex()) {
            currentItem = exerciseBean.getPractiseInfoList().get(currentIndex);
            // currentIndex - 1 is the item on the fragment just shown, since the index was
            // advanced a line earlier.
            previousWordText = exerciseBean.getPractiseInfoList().get(currentIndex - 1).getKey() + "  "
                    + exerciseBean.getPractiseInfoList().get(currentIndex - 1).getFirstChinese();
            // Fills the fragment not on screen: slot 1 means fragmentB was just shown, so
            // fragmentA is loaded.
            if (currentSlot == 1)
                fragmentA.setExerciseInfo(currentItem, previousWordText);
            else
                fragmentB.setExerciseInfo(currentItem, previousWordText);
        }
        // Toggled last so the next call shows the fragment just filled.
        currentSlot = (currentSlot == 1) ? 2 : 1;
    }

    @Override
    protected void onResume(){
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        fragmentA.resetCorrectCount();
        fragmentB.resetCorrectCount();
    }

    private void switchFragment(ExerciseFragment fragment, boolean skipAnimation) {
        transaction = getSupportFragmentManager().beginTransaction();
        // Without animation the change is a plain replace; this is used when returning from the
        // description screen.
        if(!skipAnimation) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.setCustomAnimations(R.animator.slide_right_in, R.animator.slide_left_out);
        }
        // commitAllowingStateLoss does not throw if the activity's state was already saved; the
        // change is then not kept if the activity is restored.
        transaction.replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.img_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a timed stay moves on. It adds the returned stay time and shows the next item
        // without animation, counted as not right. Other returns leave the current item on screen.
        if (requestCode == REQUEST_CODE_DESCRIPTION && resultCode == Activity.RESULT_OK) {
            int flag = data.getIntExtra(ACTIVITY_FLAG_KEY, 0);
            String previousWord = data.getStringExtra(PREVIOUS_WORD_KEY);
            long stayTime = data.getLongExtra(STAY_TIME_KEY, 0);
            if (flag == FLAG_TIMED_STAY)
                onAnswerSubmitted(previousWord, stayTime, false, true);
        }
    }

    private boolean moveToNextIndex() {
        boolean moved = true;
        // Advances only while another item exists. At the end, or when already at -1, it sets -1
        // and returns false; for example, with size 3 and index 2 the test 3 > 3 fails.
        if (exerciseBean.getPractiseInfoList().size() > currentIndex + 1 && currentIndex >= 0)
            currentIndex++;
        else {
            moved = false;
            currentIndex = -1;
        }
        return moved;
    }

    /**
     * Left empty, so the back key does nothing and the close button is the way out.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onAnswerSubmitted(String previousWord, long stayTime, boolean isRight, boolean skipAnimation) {
        if (isRight) rightCount++;
        // For example, 90,000 ms adds 60,000, while 20,000 adds 20,000.
        totalStayTime += (stayTime > MAX_STAY_MILLIS ? MAX_STAY_MILLIS : stayTime);

        // -1 means the item just answered was the last, so the whole unit is submitted instead of
        // advancing.
        if (currentIndex < 0) {
            presenter.submitExercise(unitId, exerciseBean.getCount(), totalStayTime);
        } else {
            showNextExercise(skipAnimation);
        }
    }

    @Override
    public void showPractiseInfo(int flag, ExerciseBean.PractiseInfoListBean practiseInfo, long stayTime) {
        // Time on the item is added here only for a timed stay; the description screen reports its
        // own time when it returns.
        if (stayTime > 0 && flag == FLAG_TIMED_STAY)
            totalStayTime += (stayTime > MAX_STAY_MILLIS ? MAX_STAY_MILLIS : stayTime);

        Intent intent = new Intent(this, ExerciseDescriptionActivity.class);
        // The item and flag go under the keys ExerciseDescriptionActivity reads; the flag decides
        // what it sends back.
        intent.putExtra(EXERCISE_BEAN_KEY, practiseInfo);
        intent.putExtra(ACTIVITY_FLAG_KEY, flag);
        startActivityForResult(intent, REQUEST_CODE_DESCRIPTION);
    }

    @Override
    public void onExerciseFailed() {
        Intent intent = new Intent(this, ExerciseDescriptionActivity.class);
        // Started without a result request and without a flag, so the description screen's
        // continue button just closes it.
        intent.putExtra(EXERCISE_BEAN_KEY, nextItem);
        startActivity(intent);
    }

    @Override
    public void showFeedback(ExerciseFeedBackBean exerciseFeedBackBean) {
        // isPass 0 opens the feedback screen. Otherwise PassCustomsActivity opens, with the same
        // extras plus the exercise mode and the unit id.
        if(exerciseFeedBackBean.getIsPass() == 0){
            Intent intent = new Intent(ExerciseActivity.this, ExerciseFeedBackActivity.class);
            intent.putExtra(ExerciseFeedBackActivity.FEEDBACK_BEAN_KEY, exerciseFeedBackBean);
            intent.putExtra(ExerciseFeedBackActivity.RIGHT_COUNT_KEY, rightCount);
            intent.putExtra(ExerciseFeedBackActivity.COUNT_KEY, exerciseBean.getCount());
            startActivity(intent);
            finish();
            
        }else{
            Intent intent = new Intent(ExerciseActivity.this, PassCustomsActivity.class);
            intent.putExtra(ExerciseFeedBackActivity.FEEDBACK_BEAN_KEY, exerciseFeedBackBean);
            intent.putExtra(ExerciseFeedBackActivity.RIGHT_COUNT_KEY, rightCount);
            intent.putExtra(ExerciseFeedBackActivity.COUNT_KEY, exerciseBean.getCount());
            intent.putExtra(PassCustomsActivity.EXTRA_IS_EXERCISE, true);
            intent.putExtra(UNIT_ID_KEY, unitId);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onFeedbackFailed() {
        AppUtils.showToast(R.string.get_unit_feedback_ertror);
        // No feedback bean is sent here, so the feedback screen shows counts without a score.
        Intent intent = new Intent(ExerciseActivity.this, ExerciseFeedBackActivity.class);
        intent.putExtra(ExerciseFeedBackActivity.RIGHT_COUNT_KEY, rightCount);
        intent.putExtra(ExerciseFeedBackActivity.COUNT_KEY, exerciseBean.getCount());
        startActivity(intent);
        finish();
    }
}
