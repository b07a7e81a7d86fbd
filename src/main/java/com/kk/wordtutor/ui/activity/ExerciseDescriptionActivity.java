/*
 * Shows one practice word in detail from the item passed by ExerciseActivity: spelling, phonetics,
 * meanings, example cases, picture and phrase. Tapping the voice row plays the pronunciation
 * through a MediaPlayer this screen owns, after stopping playback in the case adapter. When a flag
 * is set, continue returns the flag, and for a timed stay it also returns the time spent and the
 * word.
 */
package com.kk.wordtutor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kk.wordtutor.R;
import com.kk.wordtutor.adapter.DescriptionAdapter;
import com.kk.wordtutor.framework.bean.ExerciseBean;
import com.kk.wordtutor.framework.util.AppPrefs;
import com.kk.wordtutor.framework.util.AppUtils;
import com.kk.wordtutor.framework.view.FullListView;
import com.kk.wordtutor.framework.view.MultiShapeView;
import com.kk.wordtutor.ui.statusbar.StatusBarUtil;

import java.io.IOException;

/**
 * 课后练习的单词图文解释界面
 */
public class ExerciseDescriptionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced in onCreate by the intent's item; the fill steps read from it without a null check.
     */
    private ExerciseBean.PractiseInfoListBean wordInfo = new ExerciseBean.PractiseInfoListBean();

    private LinearLayout voiceLayout;
    private TextView wordText;
    private TextView pronounceText;
    private TextView chineseText;
    private FullListView caseInfoList;
    private MultiShapeView exampleImage;
    private FrameLayout phraseLayout;
    private TextView phraseText;
    private TextView continueText;
    private ImageView imageView;

    private DescriptionAdapter caseInfoAdapter;
    /**
     * Flag from the intent, or 0 when absent, as when opened by onExerciseFailed; with 0, continue
     * just closes.
     */
    private int activityFlag = 0;
    /**
     * Stay time reported on continue is measured from this moment.
     */
    private long startTime;

    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_description);
        StatusBarUtil.setLightStatusBar(this,false);

        wordInfo = (ExerciseBean.PractiseInfoListBean) getIntent().getSerializableExtra(ExerciseActivity.EXERCISE_BEAN_KEY);
        activityFlag = getIntent().getIntExtra(ExerciseActivity.ACTIVITY_FLAG_KEY, 0);
        startTime = System.currentTimeMillis();

        // One player is created and reused for every tap, and released in onDestroy.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();

        initContent();
    }

    private void initContent() {
        // Views must be bound before fillContent writes into them.
        bindViews();
        fillContent();
    }

    private void bindViews() {
        wordText = (TextView) findViewById(R.id.tv_word);
        pronounceText = (TextView) findViewById(R.id.tv_pronounce);
        voiceLayout = (LinearLayout) findViewById(R.id.layout_voice);
        chineseText = (TextView) findViewById(R.id.tv_chinese);
        caseInfoList = (FullListView) findViewById(R.id.lv_caseInfo);
        exampleImage = (MultiShapeView) findViewById(R.id.img_example);
        phraseLayout = (FrameLayout) findViewById(R.id.layout_example_phrase);
        phraseText = (TextView) findViewById(R.id.tv_example_phrase);
        continueText = (TextView) findViewById(R.id.tv_continue);
        
        voiceLayout.setOnClickListener(this);
        continueText.setOnClickListener(this);
    }

    private void fillContent() {
        wordText.setText(wordInfo.getKey());
        pronounceText.setText(wordInfo.getPhonogram());
        // Each "$$$" in the text becomes a line break, so joined entries show one per line.
        chineseText.setText(wordInfo.getChinese().replace("$$$", "\n"));

        caseInfoAdapter = new DescriptionAdapter(this, wordInfo.getKey(), wordInfo.getCaseInfoList());
        caseInfoList.setAdapter(caseInfoAdapter);

        // The picture loads only when a value is present; otherwise the image view keeps its
        // layout content.
        if (!TextUtils.isEmpty(wordInfo.getPicture()))
            Glide.with(this).load(wordInfo.getPicture()).into(exampleImage);

        // The phrase block is hidden when empty; otherwise it is shown with "$$$" turned into line
        // breaks.
        if (TextUtils.isEmpty(wordInfo.getPhrase()))
            phraseLayout.setVisibility(View.GONE);
        else {
            phraseLayout.setVisibility(View.VISIBLE);
            phraseText.setText(wordInfo.getPhrase().replace("$$$", "\n"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the case list's audio when the screen leaves the foreground.
        caseInfoAdapter.stopPlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.stop();
        // After release the player can no longer be used, so this comes last.
        mediaPlayer.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_voice:
                // Case audio is stopped first so only one sound plays. Stop and reset return the
                // player to idle, so a new source can be set on every tap.
                caseInfoAdapter.stopPlayback();
                mediaPlayer.stop();
                mediaPlayer.reset();
                try {
                    // The file path is the app storage path plus what AppPrefs.getPathAfterTool
                    // returns for the pronounce value. An IOException from this or from prepare is
                    // printed and nothing plays.
                    mediaPlayer.setDataSource(AppUtils.getStoragePath(this) + AppPrefs.getPathAfterTool(wordInfo.getPronounce()));
                    // prepare is synchronous, so start runs only once the source is loaded.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_continue:
                // A flag of 0 means no result is expected, so nothing is sent back.
                if (activityFlag <= 0) {
                    finish();
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra(ExerciseActivity.ACTIVITY_FLAG_KEY, activityFlag);
                // Only a timed stay returns the stay time and previous word. For example, opening
                // at 10000 ms and continuing at 25000 ms sends 15000.
                if (activityFlag == ExerciseActivity.FLAG_TIMED_STAY) {
                    intent.putExtra(ExerciseActivity.STAY_TIME_KEY, (System.currentTimeMillis() - startTime));
                    intent.putExtra(ExerciseActivity.PREVIOUS_WORD_KEY, wordInfo.getKey() + "  " + wordInfo.getFirstChinese());
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back also returns RESULT_OK with only the flag, so ExerciseActivity reads a stay time of
        // 0 and no previous word.
        Intent intent = new Intent();
        intent.putExtra(ExerciseActivity.ACTIVITY_FLAG_KEY, activityFlag);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }
}
