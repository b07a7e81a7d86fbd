/*
 * Callbacks for the word recital screen. WordFeedbackPresenter calls showWordFeedback after an
 * accepted tag code and onWordFeedbackFailed for every other outcome.
 */
package com.kk.wordtutor.presenter;

import com.kk.wordtutor.framework.bean.ReciteWordBean;
import com.kk.wordtutor.framework.bean.WordFeedBackBean;

public interface ReciteWordView {

    void showProgress(int newCount, int reviewCount);

    void onError();

    void showWordFeedback(WordFeedBackBean bean);

    void onWordFeedbackFailed();

    void onWordSubmitted(String word, long stayTime, boolean isPass);

    void showWordInfo(int activityFlag, ReciteWordBean.WordInfoListBean bean, long stayTime);
}
