/*
 * Home screen that shows today's word-training schedule, the user's profile in a navigation
 * drawer, and an update prompt. It acts as the HomeView for a HomePresenter built in the
 * constructor. onResume, the drawer opening and the network-error retry ask the presenter for
 * data, and the presenter answers through showSchedule, showUserInfo, showUpdate or their failure
 * callbacks. The last loaded schedule is kept in a field and gates the start-training button,
 * which opens the unit screen for that schedule's textbook. Drawer rows open the course, feedback
 * and settings screens.
 */
package com.kk.wordtutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kk.wordtutor.R;
import com.kk.wordtutor.framework.bean.MyScheduleBean;
import com.kk.wordtutor.framework.bean.UpdateBean;
import com.kk.wordtutor.framework.bean.UserInfoBean;
import com.kk.wordtutor.framework.util.AppPrefs;
import com.kk.wordtutor.framework.util.AppUtils;
import com.kk.wordtutor.framework.view.MultiShapeView;
import com.kk.wordtutor.presenter.HomePresenter;
import com.kk.wordtutor.presenter.HomeView;
import com.kk.wordtutor.ui.statusbar.StatusBarUtil;
import com.kk.wordtutor.widget.dialog.UpdateDialog;

public class MainActivity extends BaseActivity implements View.OnClickListener, HomeView {

	/**
	 * Points at the live home screen from onCreate until onDestroy sets it back to null, so any
	 * reader of this field must handle null.
	 */
	public static MainActivity instance;

	//侧滑
	private DrawerLayout drawerLayout;
	private LinearLayout myInfoLayout;
	private MultiShapeView posterImage;

	private RelativeLayout searchWordLayout;
	private LinearLayout networkErrorLayout;

	//侧滑菜单及内部元素
	private NavigationView navView;
	private MultiShapeView navPosterImage;

	private TextView nickNameText;
	//绑定手机号
	private LinearLayout bindPhoneLayout;
	private ImageView closeBindPhoneImage;
	private RelativeLayout navMyClassLayout;
	private TextView myClassText;
	private RelativeLayout navFeedbackLayout;
	private RelativeLayout navSettingLayout;

	//主体内容
	private TextView contentTitleText;
	private TextView daysText;
	private TextView wordsText;
	private TextView totalWordsText;
	private TextView newWordsText;
	private TextView reviewWordsText;
	private TextView trainingTopicsText;
	private TextView durationText;
	private TextView startTrainingText;

	/**
	 * Set by showSchedule and cleared by onScheduleFailed; it must be non-null before training can
	 * start.
	 */
	private MyScheduleBean schedule;

	private UpdateDialog updateDialog;

	//presenter
	private HomePresenter homePresenter;

	/**
	 * The presenter gets this activity as its view here, before onCreate has inflated any layout;
	 * its first requests come from onResume.
	 */
	public MainActivity(){
		homePresenter = new HomePresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		StatusBarUtil.setLightStatusBar(this, false);
		initLayout();
	}


	private void initLayout() {
		findViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen closes the drawer and reloads the schedule, the update check
		// and the user info, using the user id and token from the stored login bean.
		drawerLayout.closeDrawer(Gravity.START);
		homePresenter.loadSchedule();
		homePresenter.checkUpdate();
		homePresenter.loadUserInfo(AppPrefs.getInstance().getLoginBean().getUserId(),AppPrefs.getInstance().getLoginBean().getToken());
	}

	/**
	 * 初始化控件
	 */
	private void findViews() {


		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		myInfoLayout = (LinearLayout) findViewById(R.id.layout_my_info);
		myInfoLayout.setOnClickListener(this);
		posterImage = (MultiShapeView) findViewById(R.id.img_poster);
		// A bundled drawable is shown until showUserInfo receives a non-empty portrait.
		posterImage.setImageResource(R.drawable.testbitmap);
		searchWordLayout = (RelativeLayout) findViewById(R.id.layout_search_word);
		searchWordLayout.setOnClickListener(this);

		networkErrorLayout = (LinearLayout) findViewById(R.id.layout_network_error);
		networkErrorLayout.setOnClickListener(this);

		navView = (NavigationView) findViewById(R.id.nav_view);
		// The nickname and drawer poster live in the NavigationView's first header view and are
		// looked up there; the menu rows below are found through navView itself.
		View headerView = navView.getHeaderView(0);

		nickNameText = (TextView)headerView.findViewById(R.id.tv_nickName);

		navPosterImage = (MultiShapeView)headerView.findViewById(R.id.img_nav_poster);
		navPosterImage.setImageResource(R.drawable.testbitmap);

		bindPhoneLayout = (LinearLayout) navView.findViewById(R.id.layout_notify_bind_phone);
		bindPhoneLayout.setOnClickListener(this);
		closeBindPhoneImage = (ImageView) navView.findViewById(R.id.img_close_bind_phone);
		closeBindPhoneImage.setOnClickListener(this);
		navMyClassLayout = (RelativeLayout) navView.findViewById(R.id.layout_nav_my_class);
		navMyClassLayout.setOnClickListener(this);
		myClassText = (TextView) navView.findViewById(R.id.tv_my_class);

		navFeedbackLayout = (RelativeLayout) navView.findViewById(R.id.layout_nav_feedback);
		navFeedbackLayout.setOnClickListener(this);
		navSettingLayout = (RelativeLayout) navView.findViewById(R.id.layout_nav_setting);
		navSettingLayout.setOnClickListener(this);

		contentTitleText = (TextView) findViewById(R.id.tv_content_title);
		daysText = (TextView) findViewById(R.id.tv_days);
		wordsText = (TextView) findViewById(R.id.tv_words);
		totalWordsText = (TextView) findViewById(R.id.tv_totalwords);
		newWordsText = (TextView) findViewById(R.id.tv_new_words);
		reviewWordsText = (TextView) findViewById(R.id.tv_review_words);
		trainingTopicsText = (TextView) findViewById(R.id.tv_training_topics);
		durationText = (TextView) findViewById(R.id.tv_duration);
		startTrainingText = (TextView) findViewById(R.id.tv_start_training);
		startTrainingText.setOnClickListener(this);


		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Opening the drawer fetches user info again, so the nickname, portrait and course
				// shown in it are refreshed each time.
				homePresenter.loadUserInfo(AppPrefs.getInstance().getLoginBean().getUserId(),AppPrefs.getInstance().getLoginBean().getToken());
			}

			@Override
			public void onDrawerClosed(View drawerView) {

			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_my_info://打开侧滑栏
				drawerLayout.openDrawer(Gravity.START);
				break;
			case R.id.img_close_bind_phone://关闭绑定手机提示
				bindPhoneLayout.setVisibility(View.GONE);
				break;
			case R.id.layout_nav_my_class://我的课程
				startPage(MyCourseActivity.class);
				break;
			case R.id.layout_nav_feedback://意见反馈
				startPage(FeedBackActivity.class);
				break;
			case R.id.layout_nav_setting://设置
				startPage(SettingActivity.class);
				break;
			case R.id.layout_network_error://网络不通畅，点击重新加载
				homePresenter.loadSchedule();
				homePresenter.checkUpdate();
				// Retry repeats the same three requests as onResume; showSchedule hides this error
				// layout when the schedule loads.
				homePresenter.loadUserInfo(AppPrefs.getInstance().getLoginBean().getUserId(),AppPrefs.getInstance().getLoginBean().getToken());
				break;
			case R.id.tv_start_training://开始单词训练
				// Training needs a network and a loaded schedule. schedule becomes null in
				// onScheduleFailed, so a failed load blocks the start.
				if(AppUtils.getNetworkType(this)==AppUtils.NETWORK_NONE||schedule==null){
					AppUtils.showToast(R.string.net_word_error);
					return;
				}
				Intent intent = new Intent(this,UnitInfoActivty.class);
				// The unit screen receives only the textbook id of the last loaded schedule.
				intent.putExtra(UnitInfoActivty.TEXTBOOK_ID_EXTRA,schedule.getTextbookId());
				startActivity(intent);
				break;
		}
	}


	@Override
	public void showSchedule(MyScheduleBean schedule) {
		this.schedule = schedule;
		startTrainingText.setEnabled(true);
		networkErrorLayout.setVisibility(View.GONE);
		// A null textbook name or type becomes an empty string, so the title never shows the text
		// null; the two parts are joined by the space string resource.
		contentTitleText.setText((schedule.getTextbookName()==null?"":schedule.getTextbookName())+
				getString(R.string.space)+(schedule.getTextbookType()==null?"":schedule.getTextbookType()));
		daysText.setText(String.valueOf(schedule.getDays()));
		wordsText.setText(String.valueOf(schedule.getWords()));
		totalWordsText.setText(getString(R.string.all_present)+schedule.getTotalWords());
		newWordsText.setText(String.valueOf(schedule.getTodayNewWords()));
		reviewWordsText.setText(String.valueOf(schedule.getTodayOldWords()));
		trainingTopicsText.setText(String.valueOf(schedule.getTodayTrain()));
		// getTodayTime is in milliseconds and is rounded up to whole minutes: 90000 ms gives 1.5,
		// ceil gives 2.0, and removing ".0" shows "2".
		durationText.setText(String.valueOf((Math.ceil(schedule.getTodayTime() * 1.0 / 60 / 1000)) + "").replace(".0",""));//此处分钟为String型
	}

	@Override
	public void onScheduleFailed() {
		schedule = null;
		// Disabling the button and clearing schedule stops training from starting on old data, and
		// the error layout becomes the retry target.
		startTrainingText.setEnabled(false);
		networkErrorLayout.setVisibility(View.VISIBLE);
		resetPlaceholders();

	}

	@Override
	public void showUserInfo(UserInfoBean userInfo) {
		if(!TextUtils.isEmpty(userInfo.getPortrait())){
			//设置头像
			Glide.with(this).load(userInfo.getPortrait()).into(posterImage);
			Glide.with(this).load(userInfo.getPortrait()).into(navPosterImage);
		}

		myClassText.setText((userInfo.getTextbookName()==null?"":userInfo.getTextbookName())
				+getString(R.string.space)+(userInfo.getTextbookType()==null?"":userInfo.getTextbookType()));
		nickNameText.setText(userInfo.getNickname());
	}

	@Override
	public void onUserInfoFailed() {
	}

	@Override
	public void showUpdate(UpdateBean update) {
		// The dialog opens only for an optional or a forced update whose latest version has not yet
		// been recorded. Each shown version is appended to the stored version string after "$$$"
		// and is matched between "$$$" marks, so each version prompts once.
		if((update.getCheckResult()==UpdateDialog.STATE_UPDATE||update.getCheckResult()==UpdateDialog.STATE_NOVATIO_NECESSARIA)&&!(AppPrefs.getInstance().getStringOrDefault(AppPrefs.KEY_VERSION,"")+"$$$").contains("$$$"+update.getLatestVersion()+"$$$")){
			// For a latest version X, once the stored string ends in "$$$X", appending "$$$" gives
			// "...$$$X$$$", which contains "$$$X$$$", so the check fails next time. The version is
			// recorded before the dialog is shown, so closing the app with the dialog open still
			// counts as prompted.
			AppPrefs.getInstance().setString(AppPrefs.KEY_VERSION,AppPrefs.getInstance().getStringOrDefault(AppPrefs.KEY_VERSION,"")+"$$$"+update.getLatestVersion());
			updateDialog = new UpdateDialog(this,update,R.style.dialog);
			// With cancelable false, back presses and outside taps do not dismiss the prompt, so
			// it closes only through UpdateDialog's own controls.
			updateDialog.setCancelable(false);
			updateDialog.show();
		}
	}


	@Override
	public void onUpdateFailed() {

	}

	/**
	 * 请求失败时，UI的处理逻辑
	 */
	private void resetPlaceholders(){
		// The placeholders cover each field that showSchedule fills, so any field added there also
		// needs a reset here.
		contentTitleText.setText("-");
		daysText.setText(getString(R.string.N));
		wordsText.setText(getString(R.string.N));
		totalWordsText.setText(getString(R.string.all_n));
		newWordsText.setText(getString(R.string.N));
		reviewWordsText.setText(getString(R.string.N));
		trainingTopicsText.setText(getString(R.string.N));
		durationText.setText(getString(R.string.N));
	}

	/**
	 * 界面跳转
	 * @param clazz  传入Activity.class
	 */
	private void startPage(Class<?> clazz){
		// Starts the target screen with no extras.
		Intent intent = new Intent(this,clazz);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}


}
