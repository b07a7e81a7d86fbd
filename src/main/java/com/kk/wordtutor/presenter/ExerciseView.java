/*
 * Callbacks for the exercise screen. ExerciseFeedbackPresenter calls showFeedback after an
 * accepted tag code and onFeedbackFailed for every other outcome; the other methods carry exercise
 * display and answer state.
 */
package com.kk.wordtutor.presenter;

import com.kk.wordtutor.framework.bean.ExerciseBean;
import com.kk.wordtutor.framework.bean.ExerciseFeedBackBean;

public interface ExerciseView {

    void showPractiseInfo(int flag, ExerciseBean.PractiseInfoListBean bean, long stayTime);

    void onExerciseFailed();

    void showFeedback(ExerciseFeedBackBean bean);

    void onAnswerSubmitted(String previousWord, long stayTime, boolean isRight, boolean skipAnimation);

    void onFeedbackFailed();
}
