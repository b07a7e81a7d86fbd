package com.kk.wordtutor.presenter;

import com.kk.wordtutor.framework.bean.ExerciseFeedBackBean;
import com.kk.wordtutor.framework.code.ResultTagCodes;
import com.kk.wordtutor.framework.net.ApiClient;
import com.kk.wordtutor.framework.net.JsonCallback;
import com.kk.wordtutor.framework.net.SignedRequests;

import retrofit2.Response;

public class ExerciseFeedbackPresenter {

    private ExerciseView view;

    public ExerciseFeedbackPresenter(ExerciseView view) {
        this.view = view;
    }

    /**
     * Sends the unit's exercise count and the time spent on them, passed through unchanged. The
     * view gets showFeedback only when the tag code is accepted, and otherwise onFeedbackFailed,
     * the same as on a network failure.
     */
    public void submitExercise(int unitId, int count, long time) {
        ApiClient.enqueue(SignedRequests.buildUnitTimeRequest(unitId, count, time), new JsonCallback<ExerciseFeedBackBean>(ExerciseFeedBackBean.class) {
            @Override
            protected void onHttpSuccess(Response response, ExerciseFeedBackBean bean) {
                handleResponse(response, bean);
            }

            @Override
            protected void onHttpFailure(Throwable throwable, int errorCode) {
                view.onFeedbackFailed();
            }

            protected void handleResponse(Response response, ExerciseFeedBackBean bean) {
                if (ResultTagCodes.handleTagCode(bean)) {
                    view.showFeedback(bean);
                } else {
                    view.onFeedbackFailed();
                }
            }
        });
    }

}
