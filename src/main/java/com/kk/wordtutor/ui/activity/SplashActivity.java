/*
 * Launch screen that decides where the app goes next. onResume queues MSG_LOAD_SPLASH, whose
 * app-start request sets splashUrl on success and, success or not, queues MSG_SHOW_SPLASH. That
 * step saves the URL or falls back to the cached one, shows the image and asks LoginPresenter for
 * the user info using the saved token and user id. The presenter answers through showUserInfo or
 * onUserInfoFailed, which queue MSG_OPEN_MAIN, MSG_OPEN_COURSE_EDIT or MSG_OPEN_LOGIN after a 3000
 * ms delay. That final step starts the target activity and finishes the splash, and splashUrl is
 * the only state the steps share.
 */
package com.kk.wordtutor.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kk.wordtutor.R;
import com.kk.wordtutor.framework.app.AppContext;
import com.kk.wordtutor.framework.bean.LoginBean;
import com.kk.wordtutor.framework.bean.SplashBean;
import com.kk.wordtutor.framework.bean.UserInfoBean;
import com.kk.wordtutor.framework.net.ApiClient;
import com.kk.wordtutor.framework.net.JsonCallback;
import com.kk.wordtutor.framework.net.SignedRequests;
import com.kk.wordtutor.framework.util.AppPrefs;
import com.kk.wordtutor.presenter.LoginPresenter;
import com.kk.wordtutor.presenter.LoginView;
import com.kk.wordtutor.ui.activity.login.LoginActivity;
import com.kk.wordtutor.ui.statusbar.StatusBarUtil;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import retrofit2.Response;

public class SplashActivity extends Activity implements LoginView {
    /**
     * Used only for loadUserInfo; its replies arrive through the LoginView methods below.
     */
    private LoginPresenter loginPresenter = new LoginPresenter(this);
    private ImageView imgSplash;

    private static final int MSG_LOAD_SPLASH = 0;
    private static final int MSG_SHOW_SPLASH = 1;
    private static final int MSG_OPEN_MAIN = 2;
    private static final int MSG_OPEN_LOGIN = 3;
    private static final int MSG_OPEN_COURSE_EDIT = 4;
    /**
     * Empty until an app-start reply supplies a URL.
     */
    private String splashUrl = "";

    /**
     * Every step runs through this handler. onDestroy removes all five message kinds, and once the
     * activity is finishing or gone no step runs, so no navigation fires after it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A step queued by a reply that arrived after the user left the screen does nothing.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_SPLASH:
                    // Both reply paths post MSG_SHOW_SPLASH rather than acting directly, so the
                    // next step passes the finishing check above.
                    ApiClient.enqueue(
                            SignedRequests.buildAppStartRequest(),
                            new JsonCallback<SplashBean>(SplashBean.class) {
                                @Override
                                protected void onHttpSuccess(Response response, SplashBean bean) {
                                    onSplashLoaded(response, bean);
                                }

                                @Override
                                protected void onHttpFailure(Throwable t, int errorType) {
                                    // A failed request still continues, using the cached URL.
                                    sendMessageImmediately(MSG_SHOW_SPLASH);
                                }

                                protected void onSplashLoaded(Response response, SplashBean bean) {
                                    splashUrl = bean.getSplash_url();
                                    sendMessageImmediately(MSG_SHOW_SPLASH);
                                }
                            }
                    );
                    break;
                case MSG_SHOW_SPLASH:
                    // Fall back to the cached splash image when none was loaded
                    if (TextUtils.isEmpty(splashUrl)) {
                        splashUrl = AppPrefs.getInstance().getStringOrDefault(AppPrefs.KEY_SPLASH_URL, "");
                    } else {
                        // A fresh URL replaces the cached one for later launches.
                        AppPrefs.getInstance().setString(AppPrefs.KEY_SPLASH_URL, splashUrl);
                    }

                    // With neither a fresh nor a cached URL, the image is left as laid out and
                    // startup goes on.
                    if (!TextUtils.isEmpty(splashUrl))
                        Glide.with(AppContext.getApplication()).load(splashUrl)
                                .asBitmap()
                                .centerCrop()
                                .into(imgSplash);
                    // Without a saved login, an empty token and user id 0 are still sent, and the
                    // presenter's reply decides the route.
                    String token = AppPrefs.getInstance().getLoginBean() == null ? "" : AppPrefs.getInstance().getLoginBean().getToken();
                    long userId = AppPrefs.getInstance().getLoginBean() == null ? 0L : AppPrefs.getInstance().getLoginBean().getUserId();
                    loginPresenter.loadUserInfo(userId, token);
                    break;
                case MSG_OPEN_MAIN:
                    // Each routing step finishes the splash after starting its target, so back
                    // does not return here.
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case MSG_OPEN_LOGIN:
                    Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                    finish();
                    break;
                case MSG_OPEN_COURSE_EDIT:
                    Intent courseIntent = new Intent(SplashActivity.this, CourseEditActivity.class);
                    courseIntent.putExtra(CourseEditActivity.IS_FIRST_KEY, true);
                    startActivity(courseIntent);
                    finish();
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String appkey = "YOUR_MTA_APP_KEY";
        // The stats settings are applied before startStatService. A failed start is only logged,
        // and the splash continues.
        StatConfig.setAutoExceptionCaught(true);
        StatConfig.setEnableSmartReporting(false);
        StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
        try {
            StatService.startStatService(this, appkey, "3.3.0");
        } catch (MtaSDkException e) {
            Log.e("DEBUG", "MTA init Failed.");
        }
        StatService.trackCustomEvent(this, "onCreate", "");
        setContentView(R.layout.word_tutor_splash_activity);
        StatusBarUtil.setLightStatusBar(this, false);

        imgSplash = (ImageView) findViewById(R.id.img_splash);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Queued here instead of in onCreate, so each resume restarts the chain from the request.
        sendMessageImmediately(MSG_LOAD_SPLASH);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(MSG_LOAD_SPLASH);
        handler.removeMessages(MSG_SHOW_SPLASH);
        handler.removeMessages(MSG_OPEN_MAIN);
        handler.removeMessages(MSG_OPEN_LOGIN);
        handler.removeMessages(MSG_OPEN_COURSE_EDIT);
    }

    private void sendMessageImmediately(int what) {
        // Removing first keeps at most one pending message of each kind. For example, two quick
        // resumes leave a single MSG_LOAD_SPLASH queued.
        handler.removeMessages(what);
        handler.sendEmptyMessage(what);
    }

    private void sendMessageDelayed(int what) {
        handler.removeMessages(what);
        Message message = new Message();
        message.what = what;
        // The 3000 ms delay keeps the splash on screen before navigation, and a repeat call
        // restarts the wait.
        handler.sendMessageDelayed(message, 3000);
    }

    /**
     * This screen calls only loadUserInfo, so the login and register callbacks have empty bodies.
     */
    @Override
    public void onLoginSucceeded(LoginBean bean) {

    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    public void onRegisterSucceeded() {

    }

    @Override
    public void onRegisterFailed() {

    }

    @Override
    public void showUserInfo(UserInfoBean bean) {
        // The user info is cached before routing. A textbook id above 0 goes to MainActivity; 0 or
        // below goes to CourseEditActivity.
        AppPrefs.getInstance().setUserInfoBean(bean);
        if (bean.getTextbookId() > 0) {
            sendMessageDelayed(MSG_OPEN_MAIN);
        } else
            sendMessageDelayed(MSG_OPEN_COURSE_EDIT);
    }

    @Override
    public void onUserInfoFailed() {
        // A failed user-info load routes to LoginActivity after the same delay.
        sendMessageDelayed(MSG_OPEN_LOGIN);
    }
}
