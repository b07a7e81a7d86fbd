/*
 * Callbacks from LoginPresenter, one pair per request. onLoginSucceeded and showUserInfo carry the
 * parsed bean; onRegisterSucceeded carries nothing.
 */
package com.kk.wordtutor.presenter;

import com.kk.wordtutor.framework.bean.LoginBean;
import com.kk.wordtutor.framework.bean.UserInfoBean;

public interface LoginView {

    void onLoginSucceeded(LoginBean bean);

    void onLoginFailed();

    void showUserInfo(UserInfoBean bean);

    void onUserInfoFailed();

    void onRegisterSucceeded();

    void onRegisterFailed();
}
