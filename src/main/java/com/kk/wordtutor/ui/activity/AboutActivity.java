/*
 * Shows the app's version and wires four tappable views. Back closes the screen, the email row
 * opens a chooser for a mail app addressed to a string resource, and the terms row opens
 * H5ViewActivity with a title and a server address. A hidden text view counts quick taps in two
 * fields used only by handleEggTap, and what a run of taps does depends on
 * ReleaseConfig.debugEnabled.
 */
package com.kk.wordtutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.wordtutor.R;
import com.kk.wordtutor.framework.config.ReleaseConfig;
import com.kk.wordtutor.framework.config.ServerAddress;
import com.kk.wordtutor.framework.util.AppUtils;
import com.kk.wordtutor.ui.activity.h5.H5ViewActivity;
import com.kk.wordtutor.ui.statusbar.StatusBarUtil;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView versionText;
    private RelativeLayout emailLayout;
    private RelativeLayout serviceTermLayout;
    private TextView eggHeadText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarUtil.setLightStatusBar(this,true);
        backButton = (ImageView) findViewById(R.id.img_back);
        versionText = (TextView) findViewById(R.id.tv_version);
        emailLayout = (RelativeLayout) findViewById(R.id.layout_email);
        serviceTermLayout = (RelativeLayout) findViewById(R.id.layout_service_term);
        eggHeadText = (TextView) findViewById(R.id.tv_egg_head);

        // The version name is filled once at creation. Listeners are set only after every view is
        // looked up, so onClick can rely on all four views being bound.
        versionText.setText(AppUtils.getVersionName());
        backButton.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        serviceTermLayout.setOnClickListener(this);
        eggHeadText.setOnClickListener(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_back:
                finish();
                break;
            
            case R.id.layout_email:
                // EXTRA_EMAIL takes an array of recipient addresses, so the single address is
                // wrapped in one.
                String[] email =new String[]{getString(R.string.email_address)};
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The rfc822 MIME type narrows the chooser to apps that handle mail messages.
                emailIntent.setType("message/rfc822");//设置邮件格式
                emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
                startActivity(Intent.createChooser(emailIntent, "请选择邮件类应用"));
                break;

            case R.id.layout_service_term:
                Intent intent = new Intent(AboutActivity.this, H5ViewActivity.class);
                // The title and URL travel as extras under H5ViewActivity's own keys.
                intent.putExtra(H5ViewActivity.EXTRA_TITLE, getString(R.string.service_term));
                intent.putExtra(H5ViewActivity.EXTRA_URL, ServerAddress.HTTP_SERVER_TREM.getAddress());
                startActivity(intent);
                break;
            case R.id.tv_egg_head:
                handleEggTap();
                break;
            default:
                break;
        }
    }

    /**
     * Time of the tap that opened the current burst, and taps counted since it; both persist
     * across calls to handleEggTap.
     */
    long lastTapTime = 0;
    int tapCount = 0;

    // 一秒内连续点击: 可切换调试时点5次切换服务器, 否则点2次显示渠道
    private void handleEggTap() {
        long now = System.currentTimeMillis();
        // A gap of more than 1000 ms starts a new burst: that tap only records the time and resets
        // the count, so it is not counted. Later taps do not move lastTapTime, so the whole burst
        // must fit within one second of its first tap. That makes the server toggle take six taps
        // and the channel toast three.
        if (now - lastTapTime > 1000) {
            lastTapTime = now;
            tapCount = 0;
        } else if (ReleaseConfig.debugEnabled) {
            tapCount ++;
            // At five counted taps ReleaseConfig flips between the debug and release servers and
            // the toast reports the new state. The count is reset, so another burst flips it back.
            if (tapCount == 5) {
                if (ReleaseConfig.isDebugMode())
                    ReleaseConfig.switchToRelease();
                else
                    ReleaseConfig.switchToDebug();
                Toast.makeText(this, "DEBUG SERVER = " + ReleaseConfig.isDebugMode(), Toast.LENGTH_LONG).show();
                tapCount = 0;
            }
        } else {
            tapCount ++;
            // At two counted taps the install channel is shown in a toast and the count is reset.
            if (tapCount == 2) {
                Toast.makeText(this, "Channel = " + ReleaseConfig.installChannel + "\nFirst_Channel = " + ReleaseConfig.installChannel, Toast.LENGTH_LONG).show();
                tapCount = 0;
            }
        }
    }
}
