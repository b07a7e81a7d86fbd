/*
 * Shows an app-update prompt driven by an UpdateBean's check result. onCreate inflates the layout
 * and calls init, which looks up the views and routes their clicks to this class. It then calls
 * setData, which picks the background image with Glide, the visible buttons and the description
 * text. An optional update shows cancel and update-now buttons, while a forced update shows only
 * the forced-update button. Both update buttons open the bean's latest version URL.
 */
package com.kk.wordtutor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kk.wordtutor.R;
import com.kk.wordtutor.framework.bean.UpdateBean;

/**
 * Function: 更新弹框
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    // 无需更新
    public static final int STATE_NO_UPDATE = 1;
    // 可选更新
    public static final int STATE_UPDATE = 2;
    // 强制更新
    public static final int STATE_NOVATIO_NECESSARIA = 3;
    // 系统维护
    public static final int STATE_SYSTEM_MAINTENANCE = 4;

    /**
     * Every constructor sets context and updateBean (an empty bean when none is given), and both
     * setData() and onClick() read them.
     */
    private Context context;
    private UpdateBean updateBean;
    private ImageView img_bg;
    private TextView tv_update_content, tv_cancle, tv_update_right_now, tv_novatio_necessaria;

    /**
     * The bean must be non-null, since setData and onClick read it without checking.
     */
    public UpdateDialog(@NonNull Context context, UpdateBean updateBean, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.updateBean = updateBean;
    }

    /**
     * Uses a new empty UpdateBean, so what the dialog shows depends on that bean's default values.
     */
    public UpdateDialog(@NonNull Context context, int themeResId) {
        this(context, new UpdateBean(), themeResId);
    }

    protected UpdateDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        this.updateBean = new UpdateBean();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after setContentView, so init must follow it.
        setContentView(R.layout.layout_update_dialog);
        init();
    }

    private void init() {
        tv_update_content = (TextView) findViewById(R.id.tv_update_content);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_update_right_now = (TextView) findViewById(R.id.tv_update_right_now);
        tv_novatio_necessaria = (TextView) findViewById(R.id.tv_novatio_necessaria);
        img_bg = (ImageView) findViewById(R.id.img_bg);

        tv_cancle.setOnClickListener(this);
        tv_update_right_now.setOnClickListener(this);
        tv_novatio_necessaria.setOnClickListener(this);
        setData();
    }

    private void setData() {
        // Only the optional (2) and forced (3) states change the image and button visibility;
        // states 1 and 4, or any other value, keep the layout's defaults, while the description
        // text is set in every case.
        if (updateBean.getCheckResult() == UpdateDialog.STATE_UPDATE) {
            //可选更新
            Glide.with(context).load(R.drawable.word_update_bg).into(img_bg);
            tv_cancle.setVisibility(View.VISIBLE);
            tv_update_right_now.setVisibility(View.VISIBLE);
            tv_novatio_necessaria.setVisibility(View.GONE);
        } else if(updateBean.getCheckResult() == UpdateDialog.STATE_NOVATIO_NECESSARIA) {
            //强制更新
            Glide.with(context).load(R.drawable.word_novatio_necessaria).into(img_bg);
            tv_cancle.setVisibility(View.GONE);
            tv_update_right_now.setVisibility(View.GONE);
            tv_novatio_necessaria.setVisibility(View.VISIBLE);
        }

        tv_update_content.setText(updateBean.getLatestVersionDesc());
    }

    @Override
    public void onClick(View v) {
        // Cancel only dismisses; both update buttons open the latest version URL with an
        // ACTION_VIEW intent and leave the dialog showing.
        switch (v.getId()) {
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.tv_novatio_necessaria:
            case R.id.tv_update_right_now:
                // The intent carries no FLAG_ACTIVITY_NEW_TASK, so context must be an Activity for
                // startActivity to succeed.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(updateBean.getLatestVersionURL());
                intent.setData(content_url);
                context.startActivity(intent);
                break;
        }

    }
}
