/*
 * Submits a unit's word recital result through ApiClient and reports the outcome to a
 * ReciteWordView.
 */
package com.kk.wordtutor.presenter;

import com.kk.wordtutor.framework.bean.WordFeedBackBean;
import com.kk.wordtutor.framework.code.ResultTagCodes;
import com.kk.wordtutor.framework.net.ApiClient;
import com.kk.wordtutor.framework.net.JsonCallback;
import com.kk.wordtutor.framework.net.SignedRequests;

import retrofit2.Response;

public class WordFeedbackPresenter {

    /**
     * Typed as ReciteWordView, the same interface ReciteWordPresenter holds, so one screen can act
     * as the view for both presenters.
     */
    private ReciteWordView view;

    public WordFeedbackPresenter(ReciteWordView view) {
        this.view = view;
    }

    /**
     * Sends the unit result with the counts and time as given. The view gets showWordFeedback on
     * an accepted tag code, and onWordFeedbackFailed otherwise or on HTTP failure.
     */
    public void submitWordFeedback(int unitId, int newCount, int passCount, long time) {
        ApiClient.enqueue(SignedRequests.buildUnitResultRequest(unitId, newCount, passCount, time), new JsonCallback<WordFeedBackBean>(WordFeedBackBean.class) {
            @Override
            protected void onHttpSuccess(Response response, WordFeedBackBean bean) {
                handleResponse(response, bean);
            }

            @Override
            protected void onHttpFailure(Throwable throwable, int errorCode) {
                view.onWordFeedbackFailed();
            }

            protected void handleResponse(Response response, WordFeedBackBean bean) {
                if (ResultTagCodes.handleTagCode(bean)) {
                    view.showWordFeedback(bean);
                } else {
                    view.onWordFeedbackFailed();
                }
            }
        });

    }
}
