/*
 * Issues three independent signed requests for the home screen through ApiClient and routes each
 * result to HomeView. Each request has its own pair of callbacks: the parsed bean is shown when
 * ResultTagCodes.handleTagCode accepts it. A rejected tag code and an HTTP failure end in the same
 * failure callback, so the view cannot tell them apart. The requests share nothing but the view,
 * and the presenter imposes no call order.
 */
package com.kk.wordtutor.presenter;

import com.kk.wordtutor.framework.bean.MyScheduleBean;
import com.kk.wordtutor.framework.bean.UpdateBean;
import com.kk.wordtutor.framework.bean.UserInfoBean;
import com.kk.wordtutor.framework.code.ResultTagCodes;
import com.kk.wordtutor.framework.net.ApiClient;
import com.kk.wordtutor.framework.net.JsonCallback;
import com.kk.wordtutor.framework.net.SignedRequests;

import retrofit2.Response;

public class HomePresenter {

    private HomeView view;

    public HomePresenter(HomeView view) {
        this.view = view;
    }

    //加载首页信息
    public void loadSchedule() {
        // The schedule comes from the request built by buildUserInfoQuery, and its body is parsed
        // as MyScheduleBean.
        ApiClient.enqueue(SignedRequests.buildUserInfoQuery(), new JsonCallback<MyScheduleBean>(MyScheduleBean.class) {
            @Override
            protected void onHttpSuccess(Response response, MyScheduleBean bean) {
                handleResponse(response, bean);
            }

            @Override
            protected void onHttpFailure(Throwable throwable, int errorCode) {
                view.onScheduleFailed();
            }

            protected void handleResponse(Response response, MyScheduleBean bean) {
                if (ResultTagCodes.handleTagCode(bean)) {
                    view.showSchedule(bean);
                } else {
                    view.onScheduleFailed();
                }
            }
        });
    }

    //加载我的用户信息
    public void loadUserInfo(long userId, String token) {
        // userId and token go straight into the signed request; the presenter keeps neither of
        // them.
        ApiClient.enqueue(SignedRequests.buildTokenUserRequest(userId, token), new JsonCallback<UserInfoBean>(UserInfoBean.class) {

            @Override
            protected void onHttpSuccess(Response response, UserInfoBean bean) {
                handleResponse(response, bean);
            }

            @Override
            protected void onHttpFailure(Throwable throwable, int errorCode) {
                view.onUserInfoFailed();
            }

            protected void handleResponse(Response response, UserInfoBean bean) {
                if (ResultTagCodes.handleTagCode(bean)) {
                    view.showUserInfo(bean);
                } else {
                    view.onUserInfoFailed();
                }
            }
        });

    }

    //检测升级
    public void checkUpdate() {
        // The update check uses the heartbeat request, whose body is parsed as UpdateBean.
        ApiClient.enqueue(SignedRequests.buildHeartbeatRequest(), new JsonCallback<UpdateBean>(UpdateBean.class) {

            @Override
            protected void onHttpSuccess(Response response, UpdateBean bean) {
                handleResponse(response, bean);
            }

            @Override
            protected void onHttpFailure(Throwable throwable, int errorCode) {
                view.onUpdateFailed();
            }

            protected void handleResponse(Response response, UpdateBean bean) {
                if (ResultTagCodes.handleTagCode(bean)) {
                    view.showUpdate(bean);
                } else {
                    view.onUpdateFailed();
                }
            }
        });
    }
}
