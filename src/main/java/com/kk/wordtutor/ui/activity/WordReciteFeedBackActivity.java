/*
 * Shows the end-of-session feedback screen: it reads a feedback bean and unit id from the intent,
 * fills in the month, the day and word counts, a calendar of marked days and an off-screen share
 * poster. Once the first layout pass and both Glide images have arrived, tracked by three shared
 * flags, the poster is saved as a PNG that Weibo image sharing uses, while the other platforms
 * share a web link. The exercise button asks the presenter for exercises, and showExercise then
 * queues their pronunciation URLs. They are downloaded one at a time through FileDownloader behind
 * a progress HUD, already-cached files are skipped, and ExerciseActivity opens when the queue is
 * empty.
 */
package com.kk.wordtutor.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.kk.wordtutor.R;
import com.kk.wordtutor.framework.bean.ExerciseBean;
import com.kk.wordtutor.framework.bean.ReciteWordBean;
import com.kk.wordtutor.framework.bean.UnitInfoBean;
import com.kk.wordtutor.framework.bean.WordFeedBackBean;
import com.kk.wordtutor.framework.config.StoragePaths;
import com.kk.wordtutor.framework.share.ShareHelper;
import com.kk.wordtutor.framework.util.AppPrefs;
import com.kk.wordtutor.framework.util.AppUtils;
import com.kk.wordtutor.framework.view.MultiShapeView;
import com.kk.wordtutor.presenter.UnitPresenter;
import com.kk.wordtutor.presenter.UnitView;
import com.kk.wordtutor.ui.statusbar.StatusBarUtil;
import com.kk.wordtutor.widget.calendarview.Calendar;
import com.kk.wordtutor.widget.calendarview.CalendarView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.slf4j.LoggerFactory;

/**
 * <p/>
 * 单词学习结束反馈
 */
@SuppressWarnings("WeakerAccess")
public class WordReciteFeedBackActivity extends BaseActivity implements View.OnClickListener, UnitView{
    /**
     * Used only by saveShareImage, to log the captured bitmap size or a null capture.
     */
    private org.slf4j.Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());
    /**
     * Intent extra keys: the bean is read with getSerializableExtra, and the unit id with
     * getIntExtra, which falls back to 0 when the extra is absent.
     */
    public static final String FEED_BACK_BEAN_EXTRA = "wordFeedBackBean";
    public static final String UNIT_ID_EXTRA = "unit_id";
    //返回按钮
    private ImageView backButton;
    private TextView yearMonthText;
    private CalendarView calendarView;
    private TextView alreadyCarryOnText;
    private TextView learnWordText;

    private TextView scoreText;
    private TextView doExerciseText;
    private ImageView friendCircleButton;
    private ImageView wechatButton;
    private ImageView qqButton;
    private ImageView weiboButton;

    //分享微博的截图

    private ScrollView scrollView;
    private MultiShapeView posterView;
    private TextView nickNameText;
    private TextView daysText;
    private TextView wordsText;
    private TextView classNameText;
    private ImageView exampleImage;
    private TextView wordNameText;
    private TextView wordChineseText;
    /**
     * These three gates are each set by a different event: the first layout pass, the example
     * picture and the portrait. Each setter tests all three, so whichever event arrives last
     * triggers the automatic snapshot.
     */
    private boolean layoutReady = false;
    private boolean exampleLoaded = false;
    private boolean posterLoaded = false;
    /**
     * saveShareImage passes this name to AppUtils.saveBitmap, then builds imageShare from the same
     * name inside getExternalCacheDir().
     */
    private final String shareImageName = "weiboshare.png";

    /**
     * Built at field initialisation with this activity as its view. Exercise results come back
     * through showExercise and onExerciseFailed.
     */
    private UnitPresenter exercisePresenter =  new UnitPresenter(this);
    private KProgressHUD progressHud;

    /**
     * Download queue of audio URLs. The head is always the file being fetched or checked, and
     * entries are removed from the front as they finish, fail or are found cached.
     */
    private List<String> pronounceList = new ArrayList<>();
    private  int unitId;
    /**
     * Queue length at collection time. It stays fixed while the queue shrinks and is the
     * denominator of the progress percentage.
     */
    private int totalCount = 0;

    private WordFeedBackBean feedBackBean;

    private Logger javaLogger = Logger.getLogger("WordReciteFeedBackActivity");

    /**
     * Filled once by setCalendarScheme, with one marked day per non-empty entry in the bean's
     * month-day list.
     */
    private List<Calendar> calendarSchemes = new ArrayList<>();
    /**
     * The link shared to Moments, WeChat and QQ. Its target is always the punch-card URL.
     */
    private UMWeb webShare;
    private SHARE_MEDIA shareMedia;
    /**
     * Stays null until the first snapshot is saved. The Weibo button shows a retry toast while it
     * is null.
     */
    private UMImage imageShare;
    /**
     * 分享回调接口
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            javaLogger.info("QXW  " + "成功了");
            Toast.makeText(WordReciteFeedBackActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            javaLogger.info("QXW  " + "失败");
            Toast.makeText(WordReciteFeedBackActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            javaLogger.info("QXW  " + "取消了");
            Toast.makeText(WordReciteFeedBackActivity.this, "取消分享", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Starts as an empty bean and is replaced by showExercise. It is the bean passed on to
     * ExerciseActivity.
     */
    private ExerciseBean exerciseBean = new ExerciseBean();
    private String[] monthDays;
    private File tempFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_feedback);
        StatusBarUtil.setLightStatusBar(this,true);
        // With no extra the bean is null, so initViews shows placeholders and the link below goes
        // out without title, thumbnail or description.
        feedBackBean = (WordFeedBackBean) getIntent().getSerializableExtra(FEED_BACK_BEAN_EXTRA);
        unitId = getIntent().getIntExtra(UNIT_ID_EXTRA,0);
        initViews();

        webShare = new UMWeb(StoragePaths.getPunchCardUrl());
        if(feedBackBean!=null){
            webShare.setTitle(feedBackBean.getShareTitle());
            webShare.setThumb(new UMImage(this, R.mipmap.ic_launcher));
            webShare.setDescription(feedBackBean.getShareDes());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener removes itself on its first callback, so it sets layoutReady once per
        // registration. Because it is added in onStart, each return to the foreground registers a
        // fresh one.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        scrollView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        layoutReady = true;
                        // This covers the case where both images loaded before layout finished.
                        // Here layout is the last event and takes the snapshot.
                        if(layoutReady&&exampleLoaded&&posterLoaded){
                            saveShareImage();
                        }
                    }

                });

    }

    /**
     * 初始化view
     */
    private void initViews() {
        // A determinate ring HUD. Its maximum is set to totalCount only when a download actually
        // starts.
        progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel(this.getString(R.string.download_word_running));
        backButton = (ImageView) findViewById(R.id.img_back);
        yearMonthText = (TextView) findViewById(R.id.tv_year_month);
        calendarView = (CalendarView) findViewById(R.id.calendarView);
        alreadyCarryOnText = (TextView) findViewById(R.id.tv_already_carry_on);
        learnWordText = (TextView) findViewById(R.id.tv_learn_word);
        scoreText = (TextView) findViewById(R.id.tv_get_score);
        doExerciseText = (TextView) findViewById(R.id.tv_do_exercise);
        friendCircleButton = (ImageView) findViewById(R.id.img_frind_circle);
        wechatButton = (ImageView) findViewById(R.id.img_wechat_frind);
        qqButton = (ImageView) findViewById(R.id.img_qq);
        weiboButton = (ImageView) findViewById(R.id.img_weibo);

        scrollView = (ScrollView) findViewById(R.id.scrollView_weibo);
        posterView = (MultiShapeView) findViewById(R.id.img_poster);
        nickNameText = (TextView) findViewById(R.id.tv_nickName);
        daysText = (TextView) findViewById(R.id.tv_days);
        wordsText = (TextView) findViewById(R.id.tv_words);
        classNameText = (TextView) findViewById(R.id.tv_class_name);
        exampleImage = (ImageView) findViewById(R.id.img_example);
        wordNameText = (TextView) findViewById(R.id.tv_word_name);
        wordChineseText = (TextView) findViewById(R.id.tv_word_chinese);

        backButton.setOnClickListener(this);
        doExerciseText.setOnClickListener(this);
        friendCircleButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);

        if(feedBackBean == null){
            showDefaultInfo();
        }else {
            showShareInfo();
        }

    }

    private void showDefaultInfo() {
        // Formats the current month with a year and month pattern, for example a month shown as 2
        // digits. The placeholder branch sets the two counters to N and leaves the score and the
        // calendar untouched.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String yearMonth = formatter.format(curDate);
        yearMonthText.setText(yearMonth);
        alreadyCarryOnText.setText("N");
        learnWordText.setText("N");
    }

    private void showShareInfo() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String yearMonth = formatter.format(curDate);
        yearMonthText.setText(yearMonth);
        alreadyCarryOnText.setText(String.valueOf(feedBackBean.getDays()));
        learnWordText.setText(String.valueOf(feedBackBean.getWords()));
        // The point value is inserted into the get_score string resource as a format argument.
        scoreText.setText(getString(R.string.get_score,feedBackBean.getPoint()));
        setCalendarScheme();

        // The portrait comes from the stored user info and loads as a bitmap. onResourceReady
        // returns true, so Glide treats the result as handled and the bitmap is set on the view by
        // hand. onException returns false and leaves posterLoaded false, so a failed portrait
        // never triggers the automatic snapshot.
        Glide.with(WordReciteFeedBackActivity.this)
                .load(AppPrefs.getInstance().getUserInfoBean().getPortrait())
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>(){

                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        posterView.setImageBitmap(resource);
                        posterLoaded = true;
                        if(layoutReady&&exampleLoaded&&posterLoaded){
                            saveShareImage();
                        }
                        return true;
                    }
                } )
                .into(posterView);
        nickNameText.setText(AppPrefs.getInstance().getUserInfoBean().getNickname());
        daysText.setText(String.valueOf(feedBackBean.getDays()));
        wordsText.setText(String.valueOf(feedBackBean.getWords()));
        // Joins the textbook name and type with a hyphen, for example a name and a type of "A" and
        // "B" show as "A-B".
        classNameText.setText(feedBackBean.getTextbookName()+"-"+ feedBackBean.getTextbookType());

        // Same pattern as the portrait. The word's picture fills the poster, and exampleLoaded is
        // only set when the load succeeds.
        Glide.with(WordReciteFeedBackActivity.this)
                .load(feedBackBean.getPicture())
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>(){

                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        exampleImage.setImageBitmap(resource);
                        exampleLoaded = true;
                        if(layoutReady&&exampleLoaded&&posterLoaded){
                            saveShareImage();
                        }
                        return true;
                    }
                } )
                .into(exampleImage);
        wordNameText.setText(feedBackBean.getKey());
        wordChineseText.setText(feedBackBean.getChinese());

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
        // Back finishes the screen. Moments, WeChat and QQ share the link with the bean's share
        // description, or an empty string when there is no bean. Weibo shares the saved image, and
        // the exercise button starts loading exercises.
        switch (v.getId()){
            case R.id.img_back:
                this.finish();
                break;
            case R.id.img_frind_circle:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                // Without the extra the three link shares send the link alone. Only with it does
                // webShare also carry a title, a description and a thumbnail.
                ShareHelper.getInstance().shareMedia(this, feedBackBean == null ? "" : feedBackBean.getShareDes(), webShare, shareMedia, shareListener);
                break;
            case R.id.img_wechat_frind:
                shareMedia = SHARE_MEDIA.WEIXIN;
                ShareHelper.getInstance().shareMedia(this, feedBackBean == null ? "" : feedBackBean.getShareDes(), webShare, shareMedia, shareListener);
                break;
            case R.id.img_qq:
                shareMedia = SHARE_MEDIA.QQ;
                ShareHelper.getInstance().shareMedia(this, feedBackBean == null ? "" : feedBackBean.getShareDes(), webShare, shareMedia, shareListener);
                break;
            case R.id.img_weibo:
                // Weibo needs both a bean and at least one earlier snapshot. The snapshot is
                // retaken just before sharing so the image matches the current layout. The text is
                // the Weibo description with the punch-card URL appended directly, with no
                // separator.
                if(imageShare!=null&&feedBackBean!=null){
                    shareMedia = SHARE_MEDIA.SINA;
                    saveShareImage();
                    ShareHelper.getInstance().shareImage(this, feedBackBean.getWeiboDes()+StoragePaths.getPunchCardUrl(), imageShare, shareMedia, shareListener);
                }else {
                    AppUtils.showToast(R.string.net_error_hold_on_retry);
                }
                break;
            case R.id.tv_do_exercise:
                // The textbook id comes from preferences under KEY_TEXT_BOOK_ID and is passed
                // along with this screen's unit id.
                exercisePresenter.loadExercises(unitId,AppPrefs.getInstance().getInt(AppPrefs.KEY_TEXT_BOOK_ID));
                break;
        }
    }

    /**
     * Every day is placed in the calendar's current year and month. Only the last two characters
     * of each entry are parsed as the day, so an entry ending in "07" marks day 7. Empty pieces,
     * such as those produced by ",," or a trailing comma, are skipped. Any other entry must be at
     * least two characters long and end in digits, or substring or Integer.valueOf throws.
     */
    private void setCalendarScheme(){
        int curYear = calendarView.getCurYear();
        int curMonth= calendarView.getCurMonth();
        monthDays = feedBackBean.getMonthDays().split(",");
        for(int i = 0;i<monthDays.length;i++){
            if(!TextUtils.isEmpty(monthDays[i])){
                calendarSchemes.add(createCalendar(curYear,curMonth,Integer.valueOf(monthDays[i]
                        .substring(monthDays[i].length()-2,monthDays[i].length())),
                        Color.parseColor("#FFD474"),"记"));
            }
        }
        calendarView.setSchemeDate(calendarSchemes);
    }

    /**
     * Builds one marked calendar day from a year, month, day, scheme colour and scheme text.
     */
    private Calendar createCalendar(int y,int m ,int d, int color,String text){
        Calendar c = new Calendar();
        c.setYear(y);
        c.setMonth(m);
        c.setDay(d);
        c.setSchemeColor(color);
        c.setScheme(text);
        return c;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the activity result to the Umeng share API, which relies on it for platforms
        // that return through an activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Of the UnitView callbacks, only showExercise and onExerciseFailed act on this screen. The
     * others are empty.
     */
    @Override
    public void showUnitInfo(final UnitInfoBean unitInfo) {
    }

    @Override
    public void onUnitFailed() {
    }

    @Override
    public void showUnitInfoItem(UnitInfoBean.UnitInfoListBean unitInfoItem) {

    }

    @Override
    public void onPopupDismissed() {

    }

    @Override
    public void showReciteWords(ReciteWordBean reciteWordBeen) {

    }

    @Override
    public void onReciteWordsFailed() {

    }

    @Override
    public void onUnitSelected(int unitId) {

    }

    @Override
    public void onExerciseSelected(int unitId, int textbookId) {

    }

    @Override
    public void showExercise(ExerciseBean exerciseBean) {
        // The bean is stored before collecting, because both collectPronounceList and the hand-off
        // to ExerciseActivity read the field.
        this.exerciseBean = exerciseBean;
        collectPronounceList();
        // Mobile data asks for confirmation first. Cancelling only closes the dialog and leaves
        // the user on this screen.
        if (AppUtils.getNetworkType(this) == AppUtils.NETWORK_MOBILE) {
            // The confirm dialog gets an empty title, the no-Wi-Fi warning as its message, a
            // positive action that starts the download and a negative action that only dismisses.
            AppUtils.showConfirmDialog(this,
                    "", getString(R.string.no_wifi_down_notify), new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startAudioDownload();
                            dialogInterface.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                        }
                    },getString( R.string.countinue_down_load), false);
        }else {
            startAudioDownload();
        }
    }

    @Override
    public void onExerciseFailed() {
        // On failure a dialog offers two choices. Reload asks the presenter again with the same
        // unit and textbook ids, while the other choice pauses every FileDownloader task.
        AppUtils.showConfirmDialog(WordReciteFeedBackActivity.this,
                "", getString(R.string.download_error), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        exercisePresenter.loadExercises(unitId,AppPrefs.getInstance().getInt(AppPrefs.KEY_TEXT_BOOK_ID));
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        FileDownloader.getImpl().pauseAll();
                        dialogInterface.dismiss();
                    }
                },getString( R.string.reload), false);
    }

    private void collectPronounceList() {
        // Clearing first means a reload after a failure rebuilds the queue instead of appending to
        // the old one.
        pronounceList.clear();
        // Both exercise and case pronunciations are queued, and empty ones are skipped. Duplicates
        // are kept, and each one counts toward totalCount.
        for (ExerciseBean.PractiseInfoListBean practiseInfo : exerciseBean.getPractiseInfoList()) {
            if(!TextUtils.isEmpty(practiseInfo.getPronounce())){
                pronounceList.add(practiseInfo.getPronounce());
            }
            for (ExerciseBean.PractiseInfoListBean.CaseInfoListBean caseInfo : practiseInfo.getCaseInfoList()) {
                if(!TextUtils.isEmpty(caseInfo.getPronounce())) {
                    pronounceList.add(caseInfo.getPronounce());
                }
            }

        }
        // For example, 3 exercises that each have their own pronunciation plus 2 case
        // pronunciations, all non-empty, give totalCount 9.
        totalCount = pronounceList.size();
    }

    //开始下载音频
    private void startAudioDownload() {
        // Only the first download starts here. Each later one is started from the listener through
        // downloadNextAudio. An empty queue skips the HUD and opens the exercises at once.
        if (pronounceList.size() > 0) {
            // The false second argument tells FileDownloader that the path is a file, not a
            // directory. Each file is saved under the audio cache directory plus the path that
            // AppPrefs.getPathAfterTool derives from the URL.
            FileDownloader.getImpl().create(pronounceList.get(0)).setPath(AppUtils.getAudioCacheDir(this) +
                    AppPrefs.getPathAfterTool(pronounceList.get(0)), false)
                    .setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400).setListener(new DownloadTaskListener()).start();
            progressHud.setMaxProgress(totalCount);
            progressHud.show();
        } else {
            Intent intent = new Intent(this, ExerciseActivity.class);
            intent.putExtra(ExerciseActivity.EXERCISE_BEAN_KEY, exerciseBean);
            intent.putExtra(ExerciseActivity.UNIT_ID_KEY, unitId);
            startActivity(intent);
            finish();
        }
    }

    /**
     * A new instance is attached to every task. Only completed and error move the queue forward,
     * and the other callbacks just log.
     */
    private class DownloadTaskListener extends FileDownloadListener {

        @Override
        protected void completed(BaseDownloadTask task) {
            javaLogger.info("QXW" + "completed");
            // The head has just been written, so it exists and is removed. Removal continues while
            // the next head is already cached. For example, with queue [a, b, c], a just finished
            // and b cached, a and b are removed and c is downloaded next. If the last item exists
            // the queue empties, and downloadNextAudio opens the exercises.
            if (pronounceList.size() > 0) {
                String audioPath = AppUtils.getAudioCacheDir(WordReciteFeedBackActivity.this) + AppPrefs.getPathAfterTool(pronounceList.get(0));
                tempFile = new File(audioPath);
                while (tempFile.exists()){
                    if(pronounceList.size()>1){
                        pronounceList.remove(0);
                        audioPath = AppUtils.getAudioCacheDir(WordReciteFeedBackActivity.this) + AppPrefs.getPathAfterTool(pronounceList.get(0));
                        tempFile = new File(audioPath);
                    }else if(pronounceList.size()==1){
                        pronounceList.remove(0);
                        break;
                    }else {
                        break;
                    }
                }
            }
            downloadNextAudio();
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFar, int total) {
            javaLogger.info("QXW" + "paused");
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFar, int total) {
            javaLogger.info("QXW" + "pending");
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFar, int total) {
            javaLogger.info("QXW" + "progress");
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable throwable) {
            javaLogger.info("QXW" + "error" + throwable+"task  = "+task.getUrl());
            // With a network the failed URL is dropped and the chain moves on, so one bad file does
            // not stop the rest. With none the HUD is hidden and the chain halts until the user
            // picks an option in the dialog.
            if (AppUtils.getNetworkType(WordReciteFeedBackActivity.this)!=AppUtils.NETWORK_NONE) {
                // Drops the URL that failed. It is not retried later in this run.
                pronounceList.remove(0);
                // 跳过下载失败的音频，继续后面已存在文件的检查
                if (pronounceList.size() > 0) {
                    String audioPath = AppUtils.getAudioCacheDir(WordReciteFeedBackActivity.this) +
                            AppPrefs.getPathAfterTool(pronounceList.get(0));
                    tempFile = new File(audioPath);
                    while (tempFile.exists()){
                        if(pronounceList.size()>1){
                            pronounceList.remove(0);
                            audioPath = AppUtils.getAudioCacheDir(WordReciteFeedBackActivity.this) +
                                    AppPrefs.getPathAfterTool(pronounceList.get(0));
                            tempFile = new File(audioPath);
                        }else if(pronounceList.size()==1){
                            pronounceList.remove(0);
                            break;
                        }else {
                            break;
                        }
                    }
                }

                downloadNextAudio();
            } else {
                // With no network the HUD is hidden and the chain halts. Reload asks the presenter
                // for the exercises again, and the other choice pauses all downloads and leaves
                // the user on this screen.
                if (progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                AppUtils.showConfirmDialog(WordReciteFeedBackActivity.this,
                        "", getString(R.string.download_error), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        exercisePresenter.loadExercises(unitId, AppPrefs.getInstance().getInt(AppPrefs.KEY_TEXT_BOOK_ID));
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        FileDownloader.getImpl().pauseAll();
                        dialogInterface.dismiss();
                    }
                }, getString(R.string.reload), false);
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            javaLogger.info("QXW" + "warn");
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFar, int total) {
            super.connected(task, etag, isContinue, soFar, total);
            javaLogger.info("QXW" + "connected");
        }
    }

    /**
     * Starts the head's download and then updates the HUD. The file in flight is not yet counted
     * as done. With totalCount 8 and 6 left, progress is 2 and the label shows 25%, from floor(2 *
     * 100.0 / 8). totalCount is never below the current queue size, so it is non-zero here.
     */
    private void downloadNextAudio() {
        if (pronounceList.size() > 0) {

            String audioPath = AppUtils.getAudioCacheDir(WordReciteFeedBackActivity.this) + AppPrefs.getPathAfterTool(pronounceList.get(0));
            FileDownloader.getImpl().create(pronounceList.get(0)).setPath(audioPath, false)
                    .setCallbackProgressTimes(900).setMinIntervalUpdateSpeed(800).setListener(new DownloadTaskListener()).start();
            progressHud.setProgress(totalCount - pronounceList.size());
            progressHud.setLabel(getString(R.string.download_word_running) +
                    (int) Math.floor((totalCount - pronounceList.size()) * 100.0 / totalCount) + "%");
        } else {
            // An empty queue means every file was downloaded, found cached or skipped. The
            // exercise bean and unit id go to ExerciseActivity, and finish() removes this screen
            // from the back stack.
            progressHud.dismiss();
            Intent intent = new Intent(this, ExerciseActivity.class);
            intent.putExtra(ExerciseActivity.EXERCISE_BEAN_KEY, exerciseBean);
            intent.putExtra(ExerciseActivity.UNIT_ID_KEY, unitId);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Takes a snapshot of the poster, writes it as a full-quality PNG, then frees the pixels.
     * imageShare is rebuilt from the cache-file path on every call, whether or not the capture
     * produced a bitmap.
     */
    private void saveShareImage(){
        Bitmap thumbBmp = captureScrollView(scrollView);
        if(thumbBmp != null){
            logger.info("start to save bitmap:"+thumbBmp.getWidth()+"x"+thumbBmp.getHeight());
            AppUtils.saveBitmap(this, thumbBmp, shareImageName, Bitmap.CompressFormat.PNG, 100);

            // The bitmap is not used again after saving, so recycling releases its pixel memory
            // straight away.
            thumbBmp.recycle();
        }else {
            logger.error("thumbBmp == null");
        }
        imageShare = new UMImage(this, new File(this.getExternalCacheDir(), shareImageName));
    }



    /**
     * 截取scrollview的屏幕
     *
     * @param scrollView 要绘制的 view
     * @return 截图，view 为 null 时返回 null
     */

    public Bitmap captureScrollView(View scrollView) {
        // The height is the bottom of the scroll view's first child, meaning the full scrollable
        // content rather than only the visible part. The width is the view's own width. ARGB_8888
        // uses 4 bytes per pixel, so a 1080 by 3000 poster needs about 13 MB. A zero width or
        // height makes createBitmap throw, and the automatic snapshot only runs after the first
        // layout pass.
        int h = 0;
        Bitmap bitmap = null;

        if (scrollView == null) {
            return null;
        }

        // get the actual height of a existent ScrollView
        h = this.scrollView.getChildAt(0).getBottom();
        // create a bitmap whose height is equal to the ScrollView
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // The canvas is shifted by the view's current scroll offsets before the view draws itself
        // into the bitmap.
        canvas.translate(-scrollView.getScrollX(), -scrollView.getScrollY());
        scrollView.draw(canvas);// 将 ScrollView 中的内容画到 canvas 上

        return bitmap;
    }



}
