package com.kk.wordtutor.presenter;

import com.kk.wordtutor.framework.bean.ExerciseBean;
import com.kk.wordtutor.framework.bean.ExerciseFeedBackBean;

/**
 * ExerciseFeedbackPresenter reports each submitExercise result through showFeedback or
 * onFeedbackFailed.
 */
public interface ExerciseView {

    void showPractiseInfo(int type, ExerciseBean.PractiseInfoListBean bean, long timeCost);

    void onExerciseFailed();

    void showFeedback(ExerciseFeedBackBean bean);

    void onAnswerSubmitted(String stemId, long optionId, boolean right, boolean hasNext);

    void onFeedbackFailed();
}
