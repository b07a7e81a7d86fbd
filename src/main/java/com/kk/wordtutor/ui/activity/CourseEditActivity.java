/*
 * Lists every available course in a grid and lets the user pick one through CoursePresenter, which
 * answers through the CourseView callbacks. The list reloads on each onResume and on the refresh
 * text. Results fill the one courseBean the adapter was built with, and the scroll content, seize
 * layout and empty layout are toggled so one shows at a time. Picking a course runs two presenter
 * steps in order, loadMyCourse and then loadCourseDetail. Only when both succeed does MainActivity
 * open and this screen finish, and a failure at any step shows the seize layout.
 */
package com.kk.wordtutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kk.wordtutor.R;
import com.kk.wordtutor.adapter.AllCourseAdapter;
import com.kk.wordtutor.framework.bean.AllCourseBean;
import com.kk.wordtutor.framework.view.FullGridView;
import com.kk.wordtutor.presenter.CourseView;
import com.kk.wordtutor.presenter.CoursePresenter;
import com.kk.wordtutor.ui.statusbar.StatusBarUtil;

public class CourseEditActivity extends BaseActivity implements View.OnClickListener,AllCourseAdapter.OnCourseClickListener,CourseView{
    
    /**
     * Intent extra; when true the back button is hidden, so it cannot be used to leave the screen.
     */
    public static final String IS_FIRST_KEY = "isFirst";
    
    private ScrollView contentScroll;
    private FullGridView courseGrid;
    private RelativeLayout seizeLayout;
    private RelativeLayout emptyLayout;
    private TextView refreshText;
    private ImageView backButton;
    
    private AllCourseAdapter courseAdapter;
    /**
     * One instance is shared with the adapter for its whole life. Updates change it in place
     * rather than replacing it, so the adapter keeps seeing the current data.
     */
    private AllCourseBean courseBean = new AllCourseBean();
    
    /**
     * Built with this activity as its view, so its results arrive through the CourseView methods
     * below.
     */
    private CoursePresenter presenter = new CoursePresenter(this);
    private boolean isFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_edit);
        StatusBarUtil.setLightStatusBar(this,true);
        isFirst = getIntent().getBooleanExtra(IS_FIRST_KEY,false);
        initViews();
    }
    
    private void initViews(){
        contentScroll = (ScrollView) findViewById(R.id.scrollView);
        seizeLayout = (RelativeLayout) findViewById(R.id.layout_seize);
        emptyLayout = (RelativeLayout) findViewById(R.id.layout_empty);
        refreshText = (TextView) findViewById(R.id.tv_refresh);
        refreshText.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        if(isFirst){
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
        courseGrid = (FullGridView) findViewById(R.id.gd_my_course);
        courseAdapter = new AllCourseAdapter(this,courseBean, this);
        courseGrid.setAdapter(courseAdapter);
        
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        // Reloading here fills the grid on first display and again each time the user returns to
        // the screen.
        presenter.loadAllCourses();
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
            case R.id.tv_refresh:
                presenter.loadAllCourses();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCourseClick(int textbookId) {
        presenter.loadMyCourse(textbookId);
    }

    @Override
    public void showCourses(AllCourseBean courses) {
        // A null result or an empty list shows the empty layout. A non-null bean must return a
        // non-null list here.
        if(courses == null || courses.getCourseInfoList().size() == 0){
            contentScroll.setVisibility(View.GONE);
            seizeLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            contentScroll.setVisibility(View.VISIBLE);
            seizeLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }
        // The shared list is cleared before copying, so a null result leaves the grid empty. In
        // that case the background image and textbook id keep their earlier values.
        courseBean.getCourseInfoList().clear();
        if (courses != null) {
            courseBean.setBgImg(courses.getBgImg());
            courseBean.setTextbookId(courses.getTextbookId());
            courseBean.getCourseInfoList().addAll(courses.getCourseInfoList());
        }
        courseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCoursesFailed() {
        contentScroll.setVisibility(View.GONE);
        seizeLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // Clears the grid so stale courses do not remain behind the error layout.
        courseBean.getCourseInfoList().clear();
        courseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCourseDetailLoaded() {
        startActivity(new Intent(this, MainActivity.class));
        // finish drops this screen from the back stack, so going back from MainActivity does not
        // return to course selection.
        finish();
    }

    @Override
    public void onCourseDetailFailed() {
        contentScroll.setVisibility(View.GONE);
        seizeLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onMyCourseLoaded(int selectTextbookId) {
        // Second step of a selection: the textbook id confirmed by the presenter is passed on to
        // load its details.
        presenter.loadCourseDetail(selectTextbookId);
    }

    @Override
    public void onMyCourseFailed() {
        contentScroll.setVisibility(View.GONE);
        seizeLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }
}
