/*
 * Runs WeChat sign-in as a chain of callbacks: LoginPresenter calls back through LoginView, and
 * each success handler starts the next request. State passes between steps in two ways. Device
 * fields are set in onCreate and profile fields in authListener, and both are read again when
 * registering. The LoginBean is stored in AppPrefs by one step and read back by the next. A
 * failure ends the chain with a toast and leaves the screen open, so the user can tap to start
 * again.
 */
package com.kk.wordtutor.ui.activity.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.wordtutor.R;
import com.kk.wordtutor.framework.bean.LoginBean;
import com.kk.wordtutor.framework.bean.UserInfoBean;
import com.kk.wordtutor.framework.config.StoragePaths;
import com.kk.wordtutor.framework.util.AppPrefs;
import com.kk.wordtutor.presenter.LoginPresenter;
import com.kk.wordtutor.presenter.LoginView;
import com.kk.wordtutor.ui.activity.BaseActivity;
import com.kk.wordtutor.ui.activity.CourseEditActivity;
import com.kk.wordtutor.ui.activity.MainActivity;
import com.kk.wordtutor.ui.statusbar.StatusBarUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 微信登录。Sign-in runs in four steps, each started by the previous one's success:
 * WeChat authorization (Umeng getPlatformInfo) -> login with the openid -> register the WeChat
 * profile -> load the user info, then open main or course edit as SplashActivity does. Any failure
 * shows a toast.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginView {

    // 注册请求里微信平台的编号
    private static final int OPEN_PLATFORM_WECHAT = 1;

    /**
     * Created with this activity as its LoginView, so presenter results arrive in the callbacks
     * below.
     */
    private LoginPresenter loginPresenter = new LoginPresenter(this);

    private TextView wechatLoginText;

    // 设备信息，登录和注册都要带上
    private String os;
    private String device;
    private String resolution;

    // 微信授权返回的账号信息，注册时用
    private String openId;
    /**
     * Null until authorization completes. valueOf turns missing map entries into "", so register
     * never receives null for these three.
     */
    private String accessToken;
    private String nickName;
    private String portrait;

    /**
     * Answers of the WeChat authorization. On success the profile is kept and the login request
     * is sent with the openid.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // An authorization without an openid counts as failed, because both login and register
            // use it.
            if (data == null || TextUtils.isEmpty(data.get(StoragePaths.OPEN_ID_KEY))) {
                loginFailed(R.string.login_auth_failed);
                return;
            }
            openId = data.get(StoragePaths.OPEN_ID_KEY);
            // The remaining profile values are optional and default to "".
            accessToken = valueOf(data, StoragePaths.ACCESS_TOKEN_KEY);
            nickName = valueOf(data, StoragePaths.SCREEN_NAME_KEY);
            portrait = valueOf(data, StoragePaths.PROFILE_IMAGE_URL_KEY);
            // Device fields were filled in onCreate, before any click could start authorization.
            loginPresenter.login(os, device, resolution, openId);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            loginFailed(R.string.login_auth_failed);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // Cancelling shows its own message instead of the failure text.
            loginFailed(R.string.login_auth_cancel);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtil.setLightStatusBar(this, true);

        wechatLoginText = (TextView) findViewById(R.id.tv_wechat_login);
        wechatLoginText.setOnClickListener(this);

        // 例如 "Android 9"、"Pixel 3"、"1080x2160"
        os = "Android " + Build.VERSION.RELEASE;
        // Device model string as reported by the system.
        device = Build.MODEL;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        resolution = metrics.widthPixels + "x" + metrics.heightPixels;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so fragments still receive their results.
        super.onActivityResult(requestCode, resultCode, data);
        // 授权结果可能经由本界面返回，交给友盟处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wechat_login://微信登录
                // Starts the chain. The answer comes back through authListener, sometimes via
                // onActivityResult above.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            default:
                break;
        }
    }

    /**
     * The login is stored before registering, as later requests read it from AppPrefs.
     */
    @Override
    public void onLoginSucceeded(LoginBean bean) {
        AppPrefs.getInstance().setLoginBean(bean);
        // Sends device info and the profile kept by authListener, with 1 for WeChat. If this
        // fails, the login stays stored in AppPrefs.
        loginPresenter.register(os, device, resolution, openId, OPEN_PLATFORM_WECHAT, nickName, accessToken, portrait);
    }

    @Override
    public void onLoginFailed() {
        loginFailed(R.string.login_failed);
    }

    @Override
    public void onRegisterSucceeded() {
        // Reads the bean stored by onLoginSucceeded, so it depends on that step having run first.
        LoginBean loginBean = AppPrefs.getInstance().getLoginBean();
        loginPresenter.loadUserInfo(loginBean.getUserId(), loginBean.getToken());
    }

    @Override
    public void onRegisterFailed() {
        loginFailed(R.string.login_register_failed);
    }

    /**
     * Same routing as SplashActivity, without its delay: a textbook id above 0 opens the main
     * screen, otherwise the course editor opens as a first run.
     */
    @Override
    public void showUserInfo(UserInfoBean bean) {
        // Stored before routing so the next screen can read the user info.
        AppPrefs.getInstance().setUserInfoBean(bean);
        if (bean.getTextbookId() > 0) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            // Finishing removes login from the back stack, so back does not return here.
            finish();
        } else {
            Intent courseIntent = new Intent(LoginActivity.this, CourseEditActivity.class);
            // Marks this as a first run for the course editor.
            courseIntent.putExtra(CourseEditActivity.IS_FIRST_KEY, true);
            startActivity(courseIntent);
            finish();
        }
    }

    @Override
    public void onUserInfoFailed() {
        loginFailed(R.string.login_user_info_failed);
    }

    private void loginFailed(int messageId) {
        // Every failure path ends here. It only shows a toast and leaves the screen as it is.
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * A missing key becomes "". For example, no profile image URL gives portrait "".
     */
    private static String valueOf(Map<String, String> data, String key) {
        String value = data.get(key);
        return value == null ? "" : value;
    }
}
