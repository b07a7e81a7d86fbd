package com.kk.wordtutor.presenter;

import com.kk.wordtutor.framework.bean.ReciteWordBean;
import com.kk.wordtutor.framework.bean.WordFeedBackBean;

/**
 * Shared by ReciteWordPresenter and WordFeedbackPresenter; the latter calls only showWordFeedback
 * and onWordFeedbackFailed.
 */
public interface ReciteWordView {

    void showProgress(int progress, int total);

    void onError();

    void showWordFeedback(WordFeedBackBean bean);

    void onWordFeedbackFailed();

    void onWordSubmitted(String type, long optionId, boolean disableOption);

    void showWordInfo(int type, ReciteWordBean.WordInfoListBean bean, long timeCost);
}
