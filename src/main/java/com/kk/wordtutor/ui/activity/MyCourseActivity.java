/*
 * Shows the user's courses in a grid and lets them set which one is being learnt. As MyCourseView
 * it receives results from MyCoursePresenter, and courses are reloaded on every resume and on
 * every refresh tap. The first course with a non-zero state becomes the default selection, and
 * tapping a course asks for confirmation before selecting it. A successful selection closes the
 * screen, and a failed load swaps the grid for a placeholder with a refresh button.
 */
package com.kk.wordtutor.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kk.wordtutor.R;
import com.kk.wordtutor.adapter.MyCourseAdapter;
import com.kk.wordtutor.framework.bean.MyCourseBean;
import com.kk.wordtutor.framework.util.AppUtils;
import com.kk.wordtutor.framework.view.FullGridView;
import com.kk.wordtutor.presenter.MyCourseView;
import com.kk.wordtutor.presenter.MyCoursePresenter;
import com.kk.wordtutor.ui.statusbar.StatusBarUtil;

/**
 * 我的课程
 */
public class MyCourseActivity extends BaseActivity implements View.OnClickListener,
		MyCourseAdapter.OnMyCourseActionListener, MyCourseView {

	private ImageView backImage;
	private TextView sureText;
	private MyCourseAdapter adapter;
	/**
	 * Kept as an empty holder, so a failed load can push an empty list to the adapter instead of
	 * leaving the old courses on screen.
	 */
	private MyCourseBean courseList = new MyCourseBean();//空列表初始化
	private ScrollView contentScroll;
	private FullGridView courseGrid;
	private RelativeLayout seizeLayout;
	private TextView refreshText;

	/**
	 * Textbook id sent by the confirm button. It starts at 0 and keeps its last value when a
	 * loaded list has no course with a non-zero state.
	 */
	private int selectedCourseId;

	private MyCoursePresenter presenter;

	public MyCourseActivity(){
		presenter = new MyCoursePresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_course);
		StatusBarUtil.setLightStatusBar(this,true);
		initViews();
	}

	private void initViews() {

		contentScroll = (ScrollView) findViewById(R.id.scrollView);
		seizeLayout = (RelativeLayout) findViewById(R.id.layout_seize);

		refreshText = (TextView) findViewById(R.id.tv_refresh);
		refreshText.setOnClickListener(this);

		backImage = (ImageView) findViewById(R.id.img_back);
		backImage.setOnClickListener(this);
		sureText = (TextView) findViewById(R.id.tv_sure);
		sureText.setOnClickListener(this);


		courseGrid = (FullGridView) findViewById(R.id.gd_my_course);
		adapter = new MyCourseAdapter(this, this);
		courseGrid.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume keeps the grid and the default selection current after the user
		// returns from other screens.
		presenter.loadMyCourses();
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
	public void showMyCourses(MyCourseBean course) {
		contentScroll.setVisibility(View.VISIBLE);
		seizeLayout.setVisibility(View.GONE);
		adapter.updateCourses(course);
		// Confirm sends the course being learnt until another course is tapped.
		for (MyCourseBean.CourseInfoListBean info : course.getCourseInfoList()) {
			// Only the first course with a non-zero state is taken; the break ignores any later
			// ones.
			if (info.getState() != 0) {
				selectedCourseId = info.getTextbookId();
				break;
			}
		}
	}

	@Override
	public void onMyCoursesFailed() {
		//如果请求失败，显示占位视图，并且将courseList清空
		contentScroll.setVisibility(View.GONE);
		seizeLayout.setVisibility(View.VISIBLE);
		// Clearing the held list and passing it to the adapter empties the grid behind the
		// placeholder.
		courseList.getCourseInfoList().clear();
		adapter.updateCourses(courseList);
	}

	@Override
	public void onSelectCourseSuccess(int textbookId) {
		//设置成功，直接退出页面
		finish();
	}

	@Override
	public void onCourseSelectFailed() {
		AppUtils.showToast(R.string.net_error_hold_on_retry);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back://返回
				finish();
				break;
			case R.id.tv_refresh:
				presenter.loadMyCourses();
				break;
			case R.id.tv_sure://点击确认按钮，表明已经选择好了课程
				// The id sent here is selectedCourseId: the course being learnt, or the one tapped
				// last.
				presenter.selectCourse(selectedCourseId);
				break;
		}
	}

	/**
	 * 选择其中一个课程之后回调接口
	 */
	@Override
	public void onCourseSelected(MyCourseBean.CourseInfoListBean course) {
		// The id is recorded before the dialog appears, so cancelling still leaves this course as
		// the one the confirm button will send.
		selectedCourseId = course.getTextbookId();
		AppUtils.showConfirmDialog(this, "",
				course.getTextbookName() +
						" - " + course.getTextbookType() + "\n是否设置为在学课程？", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming selects the tapped course at once, without the confirm
						// button; success then closes the page through onSelectCourseSuccess.
						presenter.selectCourse(course.getTextbookId());

					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, getString(R.string.start_learn), false);
	}

	/**
	 * 直接退出页面
	 */
	@Override
	public void onAddCourseClick() {
		finish();
	}

}
