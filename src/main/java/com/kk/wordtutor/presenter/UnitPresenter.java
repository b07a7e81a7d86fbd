/*
 * Sends three signed requests for a textbook's unit screen through ApiClient: unit info by
 * textbook, recital words by unit, and exercises by unit and textbook. For each one, an accepted
 * tag code from ResultTagCodes.handleTagCode passes the whole parsed bean to UnitView. A rejected
 * code or an HTTP failure calls that request's failure method. The requests share nothing but the
 * view, and the presenter itself imposes no call order.
 */
package com.kk.wordtutor.presenter;

import com.kk.wordtutor.framework.bean.ExerciseBean;
import com.kk.wordtutor.framework.bean.ReciteWordBean;
import com.kk.wordtutor.framework.bean.UnitInfoBean;
import com.kk.wordtutor.framework.code.ResultTagCodes;
import com.kk.wordtutor.framework.net.ApiClient;
import com.kk.wordtutor.framework.net.JsonCallback;
import com.kk.wordtutor.framework.net.SignedRequests;

import retrofit2.Response;

public class UnitPresenter {

    private UnitView view;

    public UnitPresenter(UnitView view) {
        this.view = view;
    }

    //加载单元信息和进度
    public void loadUnit(int textbookId) {
        // The whole UnitInfoBean goes to the view.
        ApiClient.enqueue(SignedRequests.buildTextbookInfoRequest(textbookId), new JsonCallback<UnitInfoBean>(UnitInfoBean.class) {
            @Override
            protected void onHttpSuccess(Response response, UnitInfoBean bean) {
                handleResponse(response, bean);
            }

            @Override
            protected void onHttpFailure(Throwable throwable, int errorCode) {
                view.onUnitFailed();
            }

            protected void handleResponse(Response response, UnitInfoBean bean) {
                if (ResultTagCodes.handleTagCode(bean)) {
                    view.showUnitInfo(bean);
                } else {
                    view.onUnitFailed();
                }
            }
        });
    }

    //加载记忆单词信息
    public void loadReciteWords(int unitId) {
        // Keyed by the unit only, unlike loadExercises, which also sends the textbook id.
        ApiClient.enqueue(SignedRequests.buildUnitWordsRequest(unitId), new JsonCallback<ReciteWordBean>(ReciteWordBean.class) {
            @Override
            protected void onHttpSuccess(Response response, ReciteWordBean bean) {
                handleResponse(response, bean);
            }

            @Override
            protected void onHttpFailure(Throwable throwable, int errorCode) {
                view.onReciteWordsFailed();
            }

            protected void handleResponse(Response response, ReciteWordBean bean) {

                if (ResultTagCodes.handleTagCode(bean)) {
                    view.showReciteWords(bean);
                } else {
                    view.onReciteWordsFailed();
                }
            }
        });
    }

    //加载单元习题
    public void loadExercises(int unitId, int textbookId) {
        // Needs both the unit and the textbook id.
        ApiClient.enqueue(SignedRequests.buildUnitTextbookRequest(unitId, textbookId), new JsonCallback<ExerciseBean>(ExerciseBean.class) {
            @Override
            protected void onHttpSuccess(Response response, ExerciseBean bean) {
                handleResponse(response, bean);
            }

            @Override
            protected void onHttpFailure(Throwable throwable, int errorCode) {
                view.onExerciseFailed();
            }

            protected void handleResponse(Response response, ExerciseBean bean) {
                // Failures call onExerciseFailed, which has the same signature as the method in
                // ExerciseView. A class implementing both interfaces therefore has a single method
                // for both screens' failures.
                if (ResultTagCodes.handleTagCode(bean)) {
                    view.showExercise(bean);
                } else {
                    view.onExerciseFailed();
                }
            }
        });
    }

}
