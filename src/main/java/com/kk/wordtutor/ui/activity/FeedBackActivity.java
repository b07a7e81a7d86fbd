/*
 * Collects a feedback message and an optional contact string, and shows a live character count for
 * the message. It submits both through ApiClient with the device model, OS release and app version
 * name. Clicks on the back icon, the blank root area and the submit button all go to one onClick
 * switch. A submission that the server accepts clears both inputs and closes the screen.
 */
package com.kk.wordtutor.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.wordtutor.R;
import com.kk.wordtutor.framework.bean.BaseBean;
import com.kk.wordtutor.framework.code.ResultTagCodes;
import com.kk.wordtutor.framework.util.AppUtils;
import com.kk.wordtutor.framework.net.ApiClient;
import com.kk.wordtutor.framework.net.JsonCallback;
import com.kk.wordtutor.framework.net.SignedRequests;
import com.kk.wordtutor.ui.statusbar.StatusBarUtil;

import retrofit2.Response;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {


	private LinearLayout rootLayout;
	private ImageView backImage;
	private EditText contentInput;
	private EditText contactInput;
	private TextView contentCounter;
	private TextView commitButton;

	private final int maxLength = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		StatusBarUtil.setLightStatusBar(this, true);
		initViews();
	}

	private void initViews() {

		rootLayout = (LinearLayout) findViewById(R.id.root_layout);
		// Clicks on the root layout reach onClick, so a tap outside the inputs hides the soft
		// keyboard for both fields.
		rootLayout.setOnClickListener(this);

		backImage = (ImageView) findViewById(R.id.img_back);
		backImage.setOnClickListener(this);

		contentInput = (EditText) findViewById(R.id.et_feedback_content);
		contentCounter = (TextView) findViewById(R.id.tv_content_num);

		contactInput = (EditText) findViewById(R.id.et_contact);

		commitButton = (TextView) findViewById(R.id.tv_commit);
		commitButton.setOnClickListener(this);

		contentInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// countCharUnits gives 2 units per character, so halving gives the character
				// count: "abc" is 6 units, 6/2 = 3.0, and the counter shows "3/250". The division
				// is done in float, so ceil receives 3.0 rather than a truncated int.
				contentCounter.setText(((int) Math.ceil(countCharUnits() / 2))+"/250");
			}
		});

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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back://返回
				finish();
				break;
			case R.id.root_layout://空白区域
				AppUtils.hideKeyboard(this, contactInput);
				AppUtils.hideKeyboard(this, contentInput);
				break;
			case R.id.tv_commit://提交
				// The minimum is checked on the raw String length, spaces included, so a
				// 9-character message gets a toast and no request is sent.
				if (contentInput.getText().toString().length() < 10) {
					AppUtils.showToast(R.string.feedback_notify);
					return;
				}
				ApiClient.enqueue(SignedRequests.buildFeedbackRequest(contentInput.getText().toString(),
						contactInput.getText().toString(), android.os.Build.MODEL, android.os.Build.VERSION.RELEASE, AppUtils.getVersionName(this)), new JsonCallback<BaseBean>(BaseBean.class) {
					@Override
					protected void onHttpSuccess(Response response, BaseBean baseBean) {
						// Reaching onHttpSuccess is not enough. handleTagCode must also accept the
						// bean's result tag, or the same error toast as a transport failure is
						// shown.
						if(ResultTagCodes.handleTagCode(baseBean)){
							AppUtils.showToast(R.string.commit_success);
							contentInput.setText("");
							contactInput.setText("");
							finish();
						}else{
							AppUtils.showToast(R.string.commit_error);
						}
					}

					@Override
					protected void onHttpFailure(Throwable e, int reponseCode) {
						AppUtils.showToast(R.string.commit_error);
					}
				});
				break;
		}
	}

	/**
	 * 计算字数
	 * @return   中英文字符都按 2 个单位计
	 */
	private float countCharUnits(){
		String s = contentInput.getText().toString();
		float count = 0f;
		int length = s.length();
		for (int i = 0; i < length; ++i) {
			// Both branches add 2, so every character counts as 2 units whether it is below 128 or
			// not; a 4-character text returns 8.
			if (s.charAt(i) < 128) count += 2f;
			else count += 2f;
		}
		return count;
	}

}
