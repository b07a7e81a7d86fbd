/*
 * Sends course requests built by SignedRequests through ApiClient and reports each outcome to the
 * CourseView given to the constructor. Every method follows the same path: an HTTP failure goes to
 * that method's failure callback, and a response reaches the success callback only when
 * ResultTagCodes.handleTagCode accepts its bean, otherwise the failure callback. Only
 * loadAllCourses hands the parsed bean to the view; the other three report success without the
 * body. loadCourseDetail and loadCourseProgress share one pair of view callbacks.
 */
package com.kk.wordtutor.presenter;

import com.kk.wordtutor.framework.bean.AllCourseBean;
import com.kk.wordtutor.framework.bean.BaseBean;
import com.kk.wordtutor.framework.bean.MyCourseBean;
import com.kk.wordtutor.framework.code.ResultTagCodes;
import com.kk.wordtutor.framework.net.ApiClient;
import com.kk.wordtutor.framework.net.JsonCallback;
import com.kk.wordtutor.framework.net.SignedRequests;

import retrofit2.Response;

public class CoursePresenter {

    private CourseView view;

    public CoursePresenter(CourseView view) {
        this.view = view;
    }

    //加载所有课程列表
    public void loadAllCourses() {
        // The study type request is built with 0, and on success the view receives the whole
        // AllCourseBean.
        ApiClient.enqueue(SignedRequests.buildStudyTypeRequest(0), new JsonCallback<AllCourseBean>(AllCourseBean.class) {
            @Override
            protected void onHttpSuccess(Response response, AllCourseBean bean) {
                handleResponse(response, bean);
            }

            @Override
            protected void onHttpFailure(Throwable throwable, int errCode) {
                view.onCoursesFailed();
            }

            protected void handleResponse(Response response, AllCourseBean bean) {
                if (ResultTagCodes.handleTagCode(bean)) {
                    view.showCourses(bean);
                } else {
                    view.onCoursesFailed();
                }
            }

        });
    }

    //加载单元，阶段所在详情
    public void loadCourseDetail(final int bookId) {
        // This request shares onCourseDetailLoaded and onCourseDetailFailed with
        // loadCourseProgress, so when several are in flight the view cannot tell which request
        // finished.
        ApiClient.enqueue(SignedRequests.buildTextbookUnitRequest(bookId), new JsonCallback<BaseBean>(BaseBean.class) {

            @Override
            protected void onHttpFailure(Throwable throwable, int errorCode) {
                view.onCourseDetailFailed();
            }

            @Override
            protected void onHttpSuccess(Response response, BaseBean bean) {
                if (ResultTagCodes.handleTagCode(bean)) {
                    view.onCourseDetailLoaded();
                } else {
                    view.onCourseDetailFailed();
                }
            }
        });
    }

    //加载单元，阶段所有进度
    public void loadCourseProgress(final int bookId) {
        // Same callbacks as loadCourseDetail, for the progress request instead of the unit
        // request.
        ApiClient.enqueue(SignedRequests.buildTextbookProgressRequest(bookId), new JsonCallback<BaseBean>(BaseBean.class) {
            @Override
            protected void onHttpFailure(Throwable throwable, int errorCode) {
                view.onCourseDetailFailed();
            }

            @Override
            protected void onHttpSuccess(Response response, BaseBean bean) {
                if (ResultTagCodes.handleTagCode(bean)) {
                    view.onCourseDetailLoaded();
                } else {
                    view.onCourseDetailFailed();
                }
            }
        });
    }

    //加载单个课程
    public void loadMyCourse(final int bookId) {
        // The response is parsed as MyCourseBean, but only its tag code is checked. On success the
        // view gets back the bookId it asked for, captured through the final parameter.
        ApiClient.enqueue(SignedRequests.buildTextbookDetailRequest(bookId), new JsonCallback<BaseBean>(MyCourseBean.class) {
            @Override
            protected void onHttpFailure(Throwable throwable, int errorCode) {
                view.onMyCourseFailed();
            }

            @Override
            protected void onHttpSuccess(Response response, BaseBean bean) {
                if (ResultTagCodes.handleTagCode(bean)) {
                    view.onMyCourseLoaded(bookId);
                } else {
                    view.onMyCourseFailed();
                }
            }
        });

    }

}
