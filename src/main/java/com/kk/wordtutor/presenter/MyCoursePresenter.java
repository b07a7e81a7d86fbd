/*
 * Loads the user's course list and selects a course, both through signed ApiClient requests, and
 * reports to MyCourseView. The list response goes to the view whole. The selection response is
 * only checked with ResultTagCodes.handleTagCode, after which the view gets the bookId it asked
 * for.
 */
package com.kk.wordtutor.presenter;

import com.kk.wordtutor.framework.bean.BaseBean;
import com.kk.wordtutor.framework.bean.MyCourseBean;
import com.kk.wordtutor.framework.code.ResultTagCodes;
import com.kk.wordtutor.framework.net.ApiClient;
import com.kk.wordtutor.framework.net.JsonCallback;
import com.kk.wordtutor.framework.net.SignedRequests;

import retrofit2.Response;

public class MyCoursePresenter {

    private MyCourseView view;

    public MyCoursePresenter(MyCourseView view) {
        this.view = view;
    }

    //加载课程列表
    public void loadMyCourses() {
        ApiClient.enqueue(SignedRequests.buildTextbookListRequest(), new JsonCallback<MyCourseBean>(MyCourseBean.class) {
            @Override
            protected void onHttpSuccess(Response response, MyCourseBean bean) {
                handleResponse(response, bean);
            }

            @Override
            protected void onHttpFailure(Throwable throwable, int errorCode) {
                view.onMyCoursesFailed();
            }

            protected void handleResponse(Response response, MyCourseBean bean) {
                if (ResultTagCodes.handleTagCode(bean)) {
                    view.showMyCourses(bean);
                } else {
                    view.onMyCoursesFailed();
                }
            }
        });
    }

    //选择课程
    public void selectCourse(final int bookId) {
        // This is the same textbook detail request as CoursePresenter.loadMyCourse. The final
        // bookId is captured by the callback and echoed back on success, so the view learns which
        // book was selected without reading the response.
        ApiClient.enqueue(SignedRequests.buildTextbookDetailRequest(bookId), new JsonCallback<BaseBean>(MyCourseBean.class) {
            @Override
            protected void onHttpFailure(Throwable throwable, int errorCode) {
                view.onCourseSelectFailed();
            }

            @Override
            protected void onHttpSuccess(Response response, BaseBean bean) {
                if (ResultTagCodes.handleTagCode(bean)) {
                    view.onSelectCourseSuccess(bookId);
                } else {
                    view.onCourseSelectFailed();
                }
            }

        });

    }
}
