/*
 * Holds a ReciteWordView but sends no requests and makes no calls on it; word feedback is sent by
 * WordFeedbackPresenter.
 */
package com.kk.wordtutor.presenter;

public class ReciteWordPresenter {

    private ReciteWordView view;

    public ReciteWordPresenter(ReciteWordView view) {
        this.view = view;
    }

}
