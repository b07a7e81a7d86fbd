/*
 * Sends login, user-info and registration requests through ApiClient and reports each outcome to
 * LoginView. Login and registration accept a response through ResultTagCodes.handleTagCode, while
 * loadUserInfo compares the tag code itself. Every HTTP failure and every rejected response goes
 * to that request's failure callback. Only login and loadUserInfo pass the parsed bean on;
 * onRegisterSucceeded gets nothing, so the registration response body never reaches the view.
 */
package com.kk.wordtutor.presenter;

import com.kk.wordtutor.framework.bean.LoginBean;
import com.kk.wordtutor.framework.bean.UserInfoBean;
import com.kk.wordtutor.framework.code.ResultTagCodes;
import com.kk.wordtutor.framework.net.ApiClient;
import com.kk.wordtutor.framework.net.JsonCallback;
import com.kk.wordtutor.framework.net.SignedRequests;

import retrofit2.Response;

public class LoginPresenter {

    private LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    //注册登录
    public void login(String os, String device, String resolution, String openId) {
        // os, device, resolution and openId go into the signed request as given, and on success
        // the whole LoginBean reaches the view.
        ApiClient.enqueue(SignedRequests.buildOpenIdLoginRequest(os, device, resolution, openId), new JsonCallback<LoginBean>(LoginBean.class) {
            @Override
            protected void onHttpSuccess(Response response, LoginBean bean) {
                handleResponse(response, bean);
            }

            @Override
            protected void onHttpFailure(Throwable throwable, int errorCode) {
                view.onLoginFailed();
            }

            protected void handleResponse(Response response, LoginBean bean) {
                if (ResultTagCodes.handleTagCode(bean)) {
                    view.onLoginSucceeded(bean);
                } else {
                    view.onLoginFailed();
                }
            }
        });
    }

    //加载我的用户信息
    public void loadUserInfo(long userId, String token) {
        // Unlike the other presenters, success here means the tag code equals TAG_SUCCESS exactly,
        // not ResultTagCodes.handleTagCode. A null tag code counts as failure, since equals is
        // called on the constant.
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
                if (ResultTagCodes.TAG_SUCCESS.equals(bean.getTagCode())) {
                    view.showUserInfo(bean);
                } else {
                    view.onUserInfoFailed();
                }
            }
        });
    }

    //注册
    public void register(String os, String device, String resolution, String openId, int openPlatform, String nickName, String accessToken, String portrait) {
        // Adds openPlatform, nickName, accessToken and portrait to the same device fields that
        // login uses. The reply is parsed as UserInfoBean, but only its tag code decides which
        // callback fires.
        ApiClient.enqueue(SignedRequests.buildUserInfoRequest(os, device, resolution, openId, openPlatform, nickName, accessToken, portrait), new JsonCallback<UserInfoBean>(UserInfoBean.class) {

            @Override
            protected void onHttpSuccess(Response response, UserInfoBean bean) {
                handleResponse(response, bean);
            }

            @Override
            protected void onHttpFailure(Throwable throwable, int errorCode) {
                view.onRegisterFailed();
            }

            protected void handleResponse(Response response, UserInfoBean bean) {
                if (ResultTagCodes.handleTagCode(bean)) {
                    view.onRegisterSucceeded();
                } else {
                    view.onRegisterFailed();
                }
            }
        });
    }

}
