/*
 * Settings screen with a back icon, an entry to AboutActivity and a logout action. Logout shows a
 * progress HUD and clears the stored login. It then finishes MainActivity through its static
 * instance when one exists, asks UMShareAPI to delete the WeChat authorization, opens
 * LoginActivity and finishes this screen. The result of the deletion is reported only by toasts
 * from authListener, and the HUD is dismissed in onDestroy.
 */
package com.kk.wordtutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.kk.wordtutor.R;
import com.kk.wordtutor.framework.util.AppPrefs;
import com.kk.wordtutor.ui.activity.login.LoginActivity;
import com.kk.wordtutor.ui.statusbar.StatusBarUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layoutAbout;
    private TextView tvExitLogin;
    private ImageView imgBack;

    private KProgressHUD progressHud;
    /**
     * Callbacks for the WeChat authorization deletion; apart from onStart, each one only shows a
     * toast. The toasts use the application context, since this activity finishes right after the
     * request is made.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "取消微信授权成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "因取消操作，取消微信授权失败", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatusBarUtil.setLightStatusBar(this, true);
        // The HUD is built once here and shown only by the logout action.
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);

        imgBack = (ImageView) findViewById(R.id.img_back);
        layoutAbout = (RelativeLayout) findViewById(R.id.layout_about);
        tvExitLogin = (TextView) findViewById(R.id.tv_exit_login);

        imgBack.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        tvExitLogin.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressHud.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_about:
                openActivity(AboutActivity.class);
                break;
            case R.id.tv_exit_login:
                // The HUD stays up until onDestroy dismisses it, which follows from the finish at
                // the end of this case.
                progressHud.show();
                AppPrefs.getInstance().clearLoginBean();
                // Checked because the static instance can be null.
                if (null != MainActivity.instance)
                    MainActivity.instance.finish();
                // The deletion result arrives through authListener, possibly after this activity
                // has finished.
                UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, authListener);
                openActivity(LoginActivity.class);
                this.finish();
                break;
        }
    }

    /**
     * Starts the given activity without extras and leaves this screen open.
     */
    private void openActivity(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
    }
}
