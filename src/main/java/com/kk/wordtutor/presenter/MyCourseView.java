package com.kk.wordtutor.presenter;

import com.kk.wordtutor.framework.bean.MyCourseBean;

/**
 * Callbacks from MyCoursePresenter; onSelectCourseSuccess gets the requested bookId.
 */
public interface MyCourseView {

    //展示和选择我的课程列表
    void showMyCourses(MyCourseBean bean);

    void onMyCoursesFailed();


    //选择课程后更换为对应的界面
    void onSelectCourseSuccess(int bookId);

    void onCourseSelectFailed();
}
