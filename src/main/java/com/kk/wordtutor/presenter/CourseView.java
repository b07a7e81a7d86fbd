/*
 * Callbacks from CoursePresenter. Only showCourses receives response data, and onMyCourseLoaded
 * receives the requested bookId.
 */
package com.kk.wordtutor.presenter;

import com.kk.wordtutor.framework.bean.AllCourseBean;

public interface CourseView {

    //加载课程列表
    void showCourses(AllCourseBean bean);

    void onCoursesFailed();


    //加载单个课程信息
    void onMyCourseLoaded(int bookId);

    void onMyCourseFailed();

    void onCourseDetailLoaded();

    void onCourseDetailFailed();
}
