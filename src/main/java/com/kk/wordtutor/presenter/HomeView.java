/*
 * Home screen callbacks: one show method and one failure method for each HomePresenter request,
 * covering schedule, user info and update.
 */
package com.kk.wordtutor.presenter;

import com.kk.wordtutor.framework.bean.MyScheduleBean;
import com.kk.wordtutor.framework.bean.UpdateBean;
import com.kk.wordtutor.framework.bean.UserInfoBean;

public interface HomeView {

    void showSchedule(MyScheduleBean bean);

    void onScheduleFailed();

    void showUserInfo(UserInfoBean bean);

    void onUserInfoFailed();

    void showUpdate(UpdateBean bean);

    void onUpdateFailed();

}
