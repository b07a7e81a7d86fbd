/*
 * Shows up to six units of one textbook with the learner's score, lets the learner pick a unit to
 * recite words or do exercises, then downloads that unit's pronunciation audio and opens
 * ReciteWordsActivity or ExerciseActivity. onResume asks UnitPresenter for the unit list, and the
 * UnitView callbacks then fill the six fixed slots and reopen UnitSelectPopWindow on the
 * remembered unit. Picking an action calls onUnitSelected or onExerciseSelected. The presenter's
 * answer fills waitingDownloadList through prepareWaitingList. downloadNext starts the first file,
 * and each UnitDownloadListener completion or error calls downloadNextAndTrack for the next one,
 * so the queue is worked one file at a time. isExercise and unit_id are shared by all these steps
 * and decide which load a retry repeats and which screen opens when the queue is empty.
 */
package com.kk.wordtutor.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.kk.wordtutor.R;
import com.kk.wordtutor.framework.app.AppContext;
import com.kk.wordtutor.framework.bean.ExerciseBean;
import com.kk.wordtutor.framework.bean.ReciteWordBean;
import com.kk.wordtutor.framework.bean.UnitInfoBean;
import com.kk.wordtutor.framework.util.AppPrefs;
import com.kk.wordtutor.framework.util.AppUtils;
import com.kk.wordtutor.presenter.UnitPresenter;
import com.kk.wordtutor.presenter.UnitView;
import com.kk.wordtutor.widget.UnitSelectPopWindow;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as the click listener for its own back and unit buttons and as the UnitView passed to
 * both UnitPresenter and UnitSelectPopWindow.
 */
public class UnitInfoActivty extends BaseActivity implements View.OnClickListener,UnitView{

    /**
     * Intent extra key for the textbook to show. When the extra is absent, textbookId stays -1 and
     * that value is still passed to loadUnit and to the popup.
     */
    public static final String TEXTBOOK_ID_EXTRA = "textbookId";
    private static final Logger LOG = LoggerFactory.getLogger("UnitInfoActivty");
    /**
     * The spinner covers the unit-list load in onResume. The annular HUD shows download progress,
     * with downloadCount as its maximum.
     */
    private KProgressHUD spinnerProgressHud;
    private KProgressHUD annularProgressHud;
    private View rootView;
    private ImageView backButton;
    private TextView totalScoreText;
    private TextView myScoreText;
    private LinearLayout unitLayout1;
    private TextView unitButton1;
    private TextView unitTitle1;
    private LinearLayout unitLayout2;
    private TextView unitButton2;
    private TextView unitTitle2;
    private LinearLayout unitLayout3;
    private TextView unitButton3;
    private TextView unitTitle3;
    private LinearLayout unitLayout4;
    private TextView unitButton4;
    private TextView unitTitle4;
    private LinearLayout unitLayout5;
    private TextView unitButton5;
    private TextView unitTitle5;
    private LinearLayout unitLayout6;
    private TextView unitButton6;
    private TextView unitTitle6;

    /**
     * Set in showUnitInfo when some listed unit matches the remembered unit id. When nothing
     * matches, the popup is opened on slot 1 instead.
     */
    private boolean unitMatched = false;

    /**
     * Data behind each of the six slots, which onClick passes to the popup. bindUnitView replaces
     * each one with a list entry or with null, and resetUnitViews nulls all six, so after a failed
     * load these no longer hold the empty instances created here.
     */
    private UnitInfoBean.UnitInfoListBean unit1Info = new UnitInfoBean.UnitInfoListBean();
    private UnitInfoBean.UnitInfoListBean unit2Info = new UnitInfoBean.UnitInfoListBean();
    private UnitInfoBean.UnitInfoListBean unit3Info = new UnitInfoBean.UnitInfoListBean();
    private UnitInfoBean.UnitInfoListBean unit4Info = new UnitInfoBean.UnitInfoListBean();
    private UnitInfoBean.UnitInfoListBean unit5Info = new UnitInfoBean.UnitInfoListBean();
    private UnitInfoBean.UnitInfoListBean unit6Info = new UnitInfoBean.UnitInfoListBean();
    private UnitSelectPopWindow unitSelectPopWindow ;
    private UnitPresenter presenter = new UnitPresenter(this);
    /**
     * Holds the last non-null result passed to showUnitInfo.
     */
    private UnitInfoBean unitInfo = new UnitInfoBean();

    private int textbookId = -1;
    /**
     * Pronunciation URLs not yet started, in queue order. Index 0 is always the next file to check
     * on disk or to download, and each start removes it from the list.
     */
    private List<String> waitingDownloadList =  new ArrayList<>();

    /**
     * Queue length taken right after prepareWaitingList. It is the HUD maximum and the divisor of
     * the percentage label, and it does not shrink as files finish.
     */
    private int downloadCount = 0;
    private ReciteWordBean reciteWordBean = new ReciteWordBean();
    private ExerciseBean exerciseBean = new ExerciseBean();
    /**
     * Unit last picked in the popup. 0 means none has been picked yet, and then showUnitInfo
     * matches against the server's getMyUnit instead. It is set before the network check, so
     * retries and the next screen use it even if the load never starts.
     */
    private int unit_id = 0;

    /**
     * Set on every load's success or failure and read by the retry dialogs and downloadNext to
     * pick which load to repeat and which screen to open.
     */
    private boolean isExercise = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);
        // Missing extra yields -1, which is passed on unchanged.
        textbookId = getIntent().getIntExtra(TEXTBOOK_ID_EXTRA, -1);
        initViews();
    }

    private void initViews() {
        spinnerProgressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        annularProgressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel(getString(R.string.download_word_running));
        // rootView is the anchor every showLocation call uses to place the popup.
        rootView = findViewById(R.id.root_view);
        backButton = (ImageView)findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        myScoreText = (TextView)findViewById(R.id.tv_my_score);
        totalScoreText = (TextView)findViewById(R.id.tv_total_score);
        unitLayout1 = (LinearLayout)findViewById(R.id.layout_unit_1);
        unitButton1 = (TextView)findViewById(R.id.tv_unit_1);
        unitTitle1 = (TextView)findViewById(R.id.tv_unit_title_1);
        unitButton1.setOnClickListener(this);
        unitLayout2 = (LinearLayout)findViewById(R.id.layout_unit_2);
        unitButton2 = (TextView)findViewById(R.id.tv_unit_2);
        unitTitle2 = (TextView)findViewById(R.id.tv_unit_title_2);
        unitButton2.setOnClickListener(this);
        unitLayout3 = (LinearLayout)findViewById(R.id.layout_unit_3);
        unitButton3 = (TextView)findViewById(R.id.tv_unit_3);
        unitTitle3 = (TextView)findViewById(R.id.tv_unit_title_3);
        unitButton3.setOnClickListener(this);
        unitLayout4 = (LinearLayout)findViewById(R.id.layout_unit_4);
        unitButton4 = (TextView)findViewById(R.id.tv_unit_4);
        unitTitle4 = (TextView)findViewById(R.id.tv_unit_title_4);
        unitButton4.setOnClickListener(this);
        unitLayout5 = (LinearLayout)findViewById(R.id.layout_unit_5);
        unitButton5 = (TextView)findViewById(R.id.tv_unit_5);
        unitTitle5 = (TextView)findViewById(R.id.tv_unit_title_5);
        unitButton5.setOnClickListener(this);
        unitLayout6 = (LinearLayout)findViewById(R.id.layout_unit_6);
        unitButton6 = (TextView)findViewById(R.id.tv_unit_6);
        unitTitle6 = (TextView)findViewById(R.id.tv_unit_title_6);
        unitButton6.setOnClickListener(this);

        // Created once here and reused by every showLocation call, including the automatic ones in
        // showUnitInfo.
        unitSelectPopWindow = new UnitSelectPopWindow(this,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_unit_1:
                // unit1Info may be null here if the last unit load failed or returned fewer slots.
                unitSelectPopWindow.showLocation(rootView, unit1Info,textbookId);
                break;
            case R.id.tv_unit_2:
                unitSelectPopWindow.showLocation(rootView, unit2Info,textbookId);
                break;
            case R.id.tv_unit_3:
                unitSelectPopWindow.showLocation(rootView, unit3Info,textbookId);
                break;
            case R.id.tv_unit_4:
                unitSelectPopWindow.showLocation(rootView, unit4Info,textbookId);
                break;
            case R.id.tv_unit_5:
                unitSelectPopWindow.showLocation(rootView, unit5Info,textbookId);
                break;
            case R.id.tv_unit_6:
                unitSelectPopWindow.showLocation(rootView, unit6Info,textbookId);
                break;
            default:
                break;
        }
    }

    @Override
    public void showUnitInfo(UnitInfoBean unitInfoBean) {
        // The spinner is only dismissed while the activity is not finishing; the same guard is
        // used before every HUD dismiss and dialog in this class.
        if(spinnerProgressHud.isShowing() && !this.isFinishing()){
            spinnerProgressHud.dismiss();
        }
        // A null result hides all six slots, zeroes the score and skips the popup entirely.
        if(unitInfoBean == null){
            resetUnitViews();
            return;
        }
        unitInfo = unitInfoBean;
        myScoreText.setText(String.valueOf(unitInfoBean.getMyPoints()));
        // A total of 120 shows as "/120" beside the separate my-score text, for example "45" then
        // "/120".
        totalScoreText.setText("/"+unitInfoBean.getTotalPoints());
        unitMatched = false;
        // Walks slots 1 to 6 against the server list by index. With a list of four units, slots 1
        // to 4 get entries 0 to 3 and slots 5 and 6 are bound to null and hidden. Entries past the
        // sixth are neither shown nor matched.
        for(int i = 1; i <= 6; i++){
            if(i > unitInfoBean.getUnitInfoList().size()){
                bindUnitView(i, null);
                continue;
            }
            bindUnitView(i, unitInfoBean.getUnitInfoList().get(i-1));

            // Before any selection the popup reopens on the server's last-studied unit. After a
            // selection, each onResume reload reopens it on the unit the learner last picked.
            if(unit_id == 0){
                if( unitInfoBean.getMyUnit() == unitInfoBean.getUnitInfoList().get(i-1).getUnitId()){//判断上次学习停留的单元id
                    unitMatched = true;
                    // showLocation runs once per matching slot, so two entries with the same id
                    // would open it twice.
                    unitSelectPopWindow.showLocation(rootView, unitInfoBean.getUnitInfoList().get(i-1), textbookId);
                }
            }else {
                if(unit_id == unitInfoBean.getUnitInfoList().get(i-1).getUnitId()){
                    unitMatched = true;
                    unitSelectPopWindow.showLocation(rootView, unitInfoBean.getUnitInfoList().get(i - 1), textbookId);
                }
            }
        }
        // Falls back to slot 1, which holds the first list entry, or null when the list is empty.
        if(!unitMatched){
            unitSelectPopWindow.showLocation(rootView, unit1Info, textbookId);
        }
    }

    /**
     * Left empty: this screen binds whole lists through showUnitInfo and does nothing with
     * single-item updates.
     */
    @Override
    public void showUnitInfoItem(UnitInfoBean.UnitInfoListBean unitInfoItem) {

    }

    /**
     * Unit-list load failed: hides every slot, then shows a message whose button closes this
     * screen rather than offering a retry.
     */
    @Override
    public void onUnitFailed() {
        if(spinnerProgressHud.isShowing() && !this.isFinishing()){
            spinnerProgressHud.dismiss();
        }
        resetUnitViews();
        // Skips the dialog when the activity is already finishing, since there is no screen to
        // close.
        if(!this.isFinishing()){
            AppUtils.showMessageDialog(this, "", getString(R.string.get_unit_info_failure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            UnitInfoActivty.this.finish();
                        }
                    }, false);
        }

    }

    /**
     * Left empty: closing the popup needs no work here.
     */
    @Override
    public void onPopupDismissed() {

    }

    /**
     * Recite path chosen in the popup. Remembers the unit, rejects the request when there is no
     * network, and otherwise asks the presenter for the unit's words, which arrive in
     * showReciteWords or onReciteWordsFailed.
     */
    @Override
    public void onUnitSelected(int unitId) {
        unit_id = unitId;
        int netWorkType = AppUtils.getNetworkType(this);
        if (netWorkType == AppUtils.NETWORK_NONE) {
            AppUtils.showToast(R.string.net_word_error);
            // On the early return no presenter callback will come, so the popup buttons are handed
            // back with setBtnEnable here.
            unitSelectPopWindow.setBtnEnable();
            return;
        }
        presenter.loadReciteWords(unitId);
    }

    /**
     * Exercise path, parallel to onUnitSelected. The result arrives in showExercise or
     * onExerciseFailed. The textbookId argument is passed to the presenter but the field with the
     * same name, used by retries, is not updated.
     */
    @Override
    public void onExerciseSelected(int unitId, int textbookId) {
        unit_id = unitId;
        int netWorkType = AppUtils.getNetworkType(this);
        if (netWorkType == AppUtils.NETWORK_NONE) {
            AppUtils.showToast(R.string.net_word_error);
            unitSelectPopWindow.setBtnEnable();
            return;
        }
        presenter.loadExercises(unitId, textbookId);
    }

    @Override
    public void showExercise(ExerciseBean exerciseBean) {
        // Stores the exercises and marks the exercise path first, because prepareWaitingList and
        // downloadNext both branch on isExercise.
        this.exerciseBean = exerciseBean;
        isExercise = true;
        // The queue is rebuilt before the empty check, so downloadCount always matches the latest
        // result even when that result is rejected below.
        prepareWaitingList();
        unitSelectPopWindow.setBtnEnable();
        // An exercise list with no entries is treated as a failed download and offers Reload,
        // which repeats the exercise load for unit_id.
        if(exerciseBean.getPractiseInfoList().size() <= 0){
            AppUtils.showConfirmDialog(this, "", getString(R.string.download_error),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(isExercise){
                                presenter.loadExercises(unit_id,textbookId);
                            } else {
                                presenter.loadReciteWords(unit_id);
                            }
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel pauses every FileDownloader task, not only ones this screen
                            // started.
                            FileDownloader.getImpl().pauseAll();
                            dialog.dismiss();
                        }
                    }, getString(R.string.reload), false);
        }else{
            int netWorkType = AppUtils.getNetworkType(this);
            // On a mobile connection the download waits for the user's consent. Cancel starts
            // nothing and opens no screen. Any other connected type starts at once.
            if (netWorkType == AppUtils.NETWORK_MOBILE) {
                AppUtils.showConfirmDialog(UnitInfoActivty.this,"",getString(R.string.no_wifi_down_notify),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadNext();
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.countinue_down_load), false);
            } else {
                downloadNext();
            }
        }

    }

    /**
     * Exercise load failed: marks the exercise path so Reload calls loadExercises again with the
     * same unit_id and textbookId.
     */
    @Override
    public void onExerciseFailed() {
        // Reload repeats the exercise load that failed.
        isExercise = true;
        AppUtils.showConfirmDialog(this, "", getString(R.string.download_error),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(isExercise){
                            presenter.loadExercises(unit_id,textbookId);
                        } else {
                            presenter.loadReciteWords(unit_id);
                        }
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileDownloader.getImpl().pauseAll();
                        dialog.dismiss();
                    }
                }, getString(R.string.reload), false);
    }


    /**
     * Runs on first show and on every return, for example back from ExerciseActivity, so the
     * scores and pass states are reloaded each time. The spinner is dismissed by showUnitInfo or
     * onUnitFailed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        spinnerProgressHud.show();
        presenter.loadUnit(textbookId);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears all six slots after a failed or empty unit load. The total-score text is left as it
     * was, and the slot data become null, which onClick then passes to the popup.
     */
    private void resetUnitViews(){
        unit1Info = null;
        unit2Info = null;
        unit3Info = null;
        unit4Info = null;
        unit5Info = null;
        unit6Info = null;
        myScoreText.setText("0");
        unitLayout1.setVisibility(View.GONE);
        unitLayout2.setVisibility(View.GONE);
        unitLayout3.setVisibility(View.GONE);
        unitLayout4.setVisibility(View.GONE);
        unitLayout5.setVisibility(View.GONE);
        unitLayout6.setVisibility(View.GONE);
    }

    /**
     * Binds slot position (1 to 6) to unitInfo, or hides it when unitInfo is null. The matching
     * unitNInfo field is always overwritten first, so onClick sees the same data that is drawn.
     * Any other position does nothing.
     */
    private void bindUnitView(int position, UnitInfoBean.UnitInfoListBean unitInfo) {
        switch (position) {
            case 1:
                unit1Info = unitInfo;
                if(unitInfo == null){
                    unitLayout1.setVisibility(View.GONE);
                }else{
                    unitLayout1.setVisibility(View.VISIBLE);
                    setUnitState(unitButton1, unitInfo.getIsPass(),1);
                    unitTitle1.setText(unitInfo.getUnitName());
                }
                break;
            case 2:
                unit2Info = unitInfo;
                if(unitInfo == null){
                    unitLayout2.setVisibility(View.GONE);
                }else{
                    unitLayout2.setVisibility(View.VISIBLE);
                    setUnitState(unitButton2, unitInfo.getIsPass(),2);
                    unitTitle2.setText(unitInfo.getUnitName());
                }
                break;
            case 3:
                unit3Info = unitInfo;
                if(unitInfo == null){
                    unitLayout3.setVisibility(View.GONE);
                }else{
                    unitLayout3.setVisibility(View.VISIBLE);
                    setUnitState(unitButton3, unitInfo.getIsPass(),3);
                    unitTitle3.setText(unitInfo.getUnitName());
                }
                break;
            case 4:
                unit4Info = unitInfo;
                if(unitInfo == null){
                    unitLayout4.setVisibility(View.GONE);
                }else{
                    unitLayout4.setVisibility(View.VISIBLE);
                    setUnitState(unitButton4, unitInfo.getIsPass(),4);
                    unitTitle4.setText(unitInfo.getUnitName());
                }
                break;
            case 5:
                unit5Info = unitInfo;
                if(unitInfo == null){
                    unitLayout5.setVisibility(View.GONE);
                }else{
                    unitLayout5.setVisibility(View.VISIBLE);
                    setUnitState(unitButton5, unitInfo.getIsPass(),5);
                    unitTitle5.setText(unitInfo.getUnitName());
                }
                break;
            case 6:
                unit6Info = unitInfo;
                if(unitInfo == null){
                    unitLayout6.setVisibility(View.GONE);
                } else {
                    unitLayout6.setVisibility(View.VISIBLE);
                    setUnitState(unitButton6, unitInfo.getIsPass(),6);
                    unitTitle6.setText(unitInfo.getUnitName());
                }
                break;
        }
    }


    /**
     * Draws a unit button from isPass. 1 shows the studied background with no text, and 0 shows
     * the unstartable background labelled with the slot number. Any other value leaves the button
     * as it was.
     */
    private void setUnitState(TextView textView,int isPass,int position){

        switch (isPass){
            // already studied
            case 1:
                // View.setBackground exists only from Jelly Bean; older versions need the
                // deprecated setBackgroundDrawable.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    textView.setBackground(getResources().getDrawable(R.drawable.word_unit_already_study));
                }else{
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.word_unit_already_study));
                }
                textView.setText("");
                break;
            // not startable yet
            case 0:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    textView.setBackground(getResources().getDrawable(R.drawable.word_unit_unstartable));
                }else{
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.word_unit_unstartable));
                }
                // Slot 3 with isPass 0 reads "3".
                textView.setText(String.valueOf(position));
                break;
        }
    }

    /**
     * Word list arrived: mirrors showExercise but clears isExercise, so the queue is built from
     * the word data and the finished queue opens ReciteWordsActivity.
     */
    @Override
    public void showReciteWords(ReciteWordBean bean) {
        reciteWordBean = bean;
        isExercise = false;
        prepareWaitingList();
        unitSelectPopWindow.setBtnEnable();
        // An empty word list offers Reload. isExercise is false here, so Reload repeats
        // loadReciteWords for unit_id.
        if(bean.getWordInfoList().size() <= 0){
            AppUtils.showConfirmDialog(this, "", getString(R.string.download_error),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(isExercise){
                                presenter.loadExercises(unit_id,textbookId);
                            } else {
                                presenter.loadReciteWords(unit_id);
                            }
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FileDownloader.getImpl().pauseAll();
                            dialog.dismiss();

                        }
                    }, getString(R.string.reload), false);
        }else{
            int netWorkType = AppUtils.getNetworkType(this);
            if (netWorkType == AppUtils.NETWORK_MOBILE) {
                AppUtils.showConfirmDialog(UnitInfoActivty.this,"",getString(R.string.no_wifi_down_notify),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadNext();
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.countinue_down_load), false);
            } else {
                downloadNext();
            }
        }

    }

    /**
     * Starts the first queued file and shows the progress HUD. With an empty queue it skips
     * downloading and opens the target screen at once. Later files are started by
     * downloadNextAndTrack from the listener, so this is called once per prepared queue.
     */
    private void downloadNext() {
        if (waitingDownloadList.size() > 0) {
            // The local path is built from the same two parts that the listener's on-disk check
            // uses, so a file downloaded here is later recognised as present.
            String path = AppUtils.getDownloadDir(this) + AppPrefs
                    .getPathAfterTool(waitingDownloadList.get(0));
            // setPath with false treats the path as a file, not a directory. The listener drives
            // the rest of the queue.
            FileDownloader.getImpl().create(waitingDownloadList.get(0)).setPath(path, false)
                    .setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400).setListener(
                    new UnitDownloadListener()).start();
            // Removed right after the start, so index 0 now refers to the next file, which the
            // listener checks on disk before starting.
            waitingDownloadList.remove(0);
            // The maximum is the full queue size. The first file is not counted until
            // downloadNextAndTrack sets progress.
            annularProgressHud.setMaxProgress(downloadCount);
            annularProgressHud.show();
        } else {
            // Nothing was queued, for example when every word lacks audio, so the HUD was never
            // shown and the chosen screen opens directly with the loaded bean and unit_id.
            if(isExercise){
                Intent intent = new Intent(UnitInfoActivty.this, ExerciseActivity.class);
                intent.putExtra(ExerciseActivity.EXERCISE_BEAN_KEY,exerciseBean);
                intent.putExtra(ExerciseActivity.UNIT_ID_KEY,unit_id);
                startActivity(intent);
            } else{
                Intent intent = new Intent(UnitInfoActivty.this, ReciteWordsActivity.class);
                intent.putExtra(ReciteWordsActivity.KEY_RECITE_WORD_BEAN,reciteWordBean);
                intent.putExtra(ReciteWordsActivity.KEY_UNIT_ID,unit_id);
                startActivity(intent);
            }
        }
    }

    /**
     * Path of the last file checked by the listener's skip loops. It is shared by both callbacks
     * and only read inside them.
     */
    private File file;

    /**
     * Called by the listener after each completion or networked error. It starts the next queued
     * file and advances the HUD, and once the queue is empty it dismisses the HUD and opens the
     * screen for isExercise.
     */
    private void downloadNextAndTrack() {
        if(waitingDownloadList.size() > 0){
            String path = AppUtils.getDownloadDir(this) + AppPrefs.getPathAfterTool(waitingDownloadList.get(0));
            FileDownloader.getImpl().create(waitingDownloadList.get(0)).setPath(path,false).setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(800).setListener(new UnitDownloadListener()).start();
            waitingDownloadList.remove(0);
            // Progress counts files started, not finished. With downloadCount 10, the second start
            // leaves 8 queued, so progress is 2 and the label ends in floor(2*100.0/10) = 20%.
            annularProgressHud.setProgress(downloadCount-waitingDownloadList.size());
            annularProgressHud.setLabel(getString(R.string.download_word_running)+(int)Math.floor((downloadCount-waitingDownloadList.size())*100.0 / downloadCount) + "%");

        }else{
            // Reached when the last callback finds nothing left, including when the skip loop has
            // just removed every remaining file because it already exists.
            if(annularProgressHud.isShowing() && !this.isFinishing()){
                annularProgressHud.dismiss();
            }
            if(isExercise){
                Intent intent = new Intent(UnitInfoActivty.this, ExerciseActivity.class);
                intent.putExtra(ExerciseActivity.EXERCISE_BEAN_KEY,exerciseBean);
                intent.putExtra(ExerciseActivity.UNIT_ID_KEY,unit_id);
                startActivity(intent);
            } else{
                Intent intent = new Intent(UnitInfoActivty.this, ReciteWordsActivity.class);
                intent.putExtra(ReciteWordsActivity.KEY_RECITE_WORD_BEAN,reciteWordBean);
                intent.putExtra(ReciteWordsActivity.KEY_UNIT_ID,unit_id);
                startActivity(intent);
            }
        }
    }

    /**
     * Word load failed: hands the popup buttons back, clears isExercise so Reload repeats
     * loadReciteWords for unit_id, and offers the retry dialog.
     */
    @Override
    public void onReciteWordsFailed() {
        unitSelectPopWindow.setBtnEnable();
        isExercise = false;
        AppUtils.showConfirmDialog(this, "", getString(R.string.download_error),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(isExercise){
                            presenter.loadExercises(unit_id,textbookId);
                        } else {
                            presenter.loadReciteWords(unit_id);
                        }
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileDownloader.getImpl().pauseAll();
                        dialog.dismiss();
                    }
                }, getString(R.string.reload), false);
    }

    /**
     * Rebuilds the queue from whichever bean isExercise selects. Each entry's own pronunciation
     * comes first, then those of its case list, and empty URLs are dropped. Entries are not
     * de-duplicated. It also starts Glide preloads for the four word pictures.
     */
    private void prepareWaitingList() {
        // Cleared first so a reload never mixes URLs from an earlier unit or path.
        waitingDownloadList.clear();
        if (!isExercise) {
            for (ReciteWordBean.WordInfoListBean wordInfo : reciteWordBean.getWordInfoList()) {
                // Only pronunciation audio goes on the queue and counts toward progress. Pictures
                // are handed to Glide and are not tracked.
                if (!TextUtils.isEmpty(wordInfo.getPronounce())) {
                    waitingDownloadList.add(wordInfo.getPronounce());
                }

                // preload the word pictures at their original size
                Glide.with(AppContext.getApplication())
                        .load(wordInfo.getPicturea())
                        .preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
                Glide.with(AppContext.getApplication())
                        .load(wordInfo.getPictureb())
                        .preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
                Glide.with(AppContext.getApplication())
                        .load(wordInfo.getPicturec())
                        .preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
                Glide.with(AppContext.getApplication())
                        .load(wordInfo.getPictured())
                        .preload(Integer.MIN_VALUE, Integer.MIN_VALUE);

                // The case list is iterated directly, with no null check.
                List<ReciteWordBean.WordInfoListBean.CaseInfoListBean> caseInfoList = wordInfo
                        .getCaseInfoList();
                for (ReciteWordBean.WordInfoListBean.CaseInfoListBean caseInfo : caseInfoList) {
                    if (!TextUtils.isEmpty(caseInfo.getPronounce())) {
                        waitingDownloadList.add(caseInfo.getPronounce());
                    }
                }
            }
        } else {
            // Exercise entries have no pictures, so only their own and their case pronunciations
            // are queued.
            for (ExerciseBean.PractiseInfoListBean practiseInfo : exerciseBean
                    .getPractiseInfoList()) {
                if (!TextUtils.isEmpty(practiseInfo.getPronounce())) {
                    waitingDownloadList.add(practiseInfo.getPronounce());
                }
                List<ExerciseBean.PractiseInfoListBean.CaseInfoListBean> caseInfoList =
                        practiseInfo.getCaseInfoList();
                for (ExerciseBean.PractiseInfoListBean.CaseInfoListBean caseInfo : caseInfoList) {
                    if (!TextUtils.isEmpty(caseInfo.getPronounce())) {
                        waitingDownloadList.add(caseInfo.getPronounce());
                    }
                }
            }

        }
        // Fixed here for the whole run: the HUD maximum and the percentage divisor.
        downloadCount = waitingDownloadList.size();
    }

    /**
     * One instance per started task. Both completed and error (while a network is present) skip
     * already-present files at the queue head and then call downloadNextAndTrack, which is what
     * chains the queue. The other callbacks only log.
     */
    private class UnitDownloadListener extends FileDownloadListener{

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LOG.debug("DLpending");
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LOG.debug("DLprogress");
        }

        /**
         * With no network, the chain stops. The HUD is closed and Reload repeats the whole
         * presenter load, which rebuilds the queue. With a network, the failed file is not retried
         * and the queue simply moves on, as after a completion.
         */
        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            LOG.debug("DLerror" + e+"task  = "+task.getUrl());
            int netWorkType = AppUtils.getNetworkType(UnitInfoActivty.this);
            // Only NETWORK_NONE counts as offline here. Any other type takes the skip-and-continue
            // branch.
            if (netWorkType == AppUtils.NETWORK_NONE) {
                if(annularProgressHud.isShowing() && !UnitInfoActivty.this.isFinishing()){
                    annularProgressHud.dismiss();
                }
                AppUtils.showConfirmDialog(UnitInfoActivty.this, "", getString(R.string.download_error),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(isExercise){
                                    presenter.loadExercises(unit_id,textbookId);
                                } else {
                                    presenter.loadReciteWords(unit_id);
                                }
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FileDownloader.getImpl().pauseAll();
                                dialog.dismiss();
                            }
                        }, getString(R.string.reload), false);
            }else{
                // skip files that are already on disk
                if (waitingDownloadList.size() > 0) {
                    String fileName = AppUtils.getDownloadDir(UnitInfoActivty.this)
                            + AppPrefs.getPathAfterTool(waitingDownloadList.get(0));
                    file = new File(fileName);
                    // Drops leading entries whose file already exists. For queue [a, b, c] where a
                    // and b exist, a is removed, then b, and c stays at the head for
                    // downloadNextAndTrack. If every entry exists, the last one is removed too,
                    // the queue empties, and the next screen opens.
                    while (true) {
                        if (file.exists()) {
                            if (waitingDownloadList.size() > 1) {
                                waitingDownloadList.remove(0);
                                String nextFileName = AppUtils.getDownloadDir(UnitInfoActivty.this)
                                        + AppPrefs
                                        .getPathAfterTool(waitingDownloadList.get(0));
                                file = new File(nextFileName);
                            } else if (waitingDownloadList.size() == 1) {
                                waitingDownloadList.remove(0);
                                break;
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                // Called on both outcomes of the check, so the chain continues even when the head
                // file was missing.
                downloadNextAndTrack();
            }
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            // Kept before the log so the base class still handles the connection.
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            LOG.debug("DLconnected");
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LOG.debug("DLpaused");
        }

        /**
         * A file finished. The queue head is checked on disk the same way as in error, then the
         * next download or the target screen follows.
         */
        @Override
        protected void completed(BaseDownloadTask task) {
            LOG.debug("DLcompleted");
            // skip files that are already on disk
            if(waitingDownloadList.size() > 0){
                String fileName = AppUtils.getDownloadDir(UnitInfoActivty.this)
                        + AppPrefs.getPathAfterTool(waitingDownloadList.get(0));
                file = new File(fileName);
                // Same loop as in error: it ends on the first missing file or once the queue is
                // empty, and each pass removes exactly one present file.
                while (true) {
                    if (file.exists()) {
                        if (waitingDownloadList.size() > 1) {
                            waitingDownloadList.remove(0);
                            String nextFileName = AppUtils.getDownloadDir(UnitInfoActivty.this)
                                    + AppPrefs
                                    .getPathAfterTool(waitingDownloadList.get(0));
                            file = new File(nextFileName);
                        } else if (waitingDownloadList.size() == 1) {
                            waitingDownloadList.remove(0);
                            break;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            downloadNextAndTrack();
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // A warn callback only logs. It does not call downloadNextAndTrack, so the queue does
            // not advance from here.
            LOG.debug("DLwarn");
        }

    }
}
