/*
 * Shows the details of one word, which comes from the launching intent: its spelling, phonetics,
 * meanings, example cases in a list, and an optional picture and phrase. The activity owns a
 * MediaPlayer that plays the word's pronunciation when tapped. The case list adapter has its own
 * playback, which is stopped before the word plays and whenever the activity pauses. The creation
 * time is recorded so that continuing in the recite flow can report how long the word was on
 * screen. Leaving through continue or back reports the activity flag to the caller.
 */
package com.kk.wordtutor.ui.activity;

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
import com.kk.wordtutor.adapter.ReciteAdapter;
import com.kk.wordtutor.framework.bean.ReciteWordBean;
import com.kk.wordtutor.framework.util.AppPrefs;
import com.kk.wordtutor.framework.util.AppUtils;
import com.kk.wordtutor.framework.view.FullListView;
import com.kk.wordtutor.framework.view.MultiShapeView;
import com.kk.wordtutor.ui.statusbar.StatusBarUtil;

import java.io.IOException;

public class WordDescriptionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onCreate replaces this default with the intent extra, so the caller must supply that extra
     * or fillData has no word to read.
     */
    private ReciteWordBean.WordInfoListBean wordInfo = new ReciteWordBean.WordInfoListBean();
    /**
     * Set in onCreate and subtracted on continue to give the stay time in milliseconds; created at
     * 1000 and continued at 6500 gives 5500.
     */
    private long startTime;

    private TextView wordText, pronounceText, chineseText, examplePhraseText, continueText;
    private ImageView pictureView;
    private FrameLayout examplePhraseLayout;
    private FullListView caseInfoList;
    private LinearLayout voiceLayout;
    private MultiShapeView exampleImage;
    private ReciteAdapter caseInfoAdapter;
    private MediaPlayer mediaPlayer;
    private int activityFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_description);
        StatusBarUtil.setLightStatusBar(this, false);
        wordInfo = (ReciteWordBean.WordInfoListBean) getIntent().getSerializableExtra(ReciteWordsActivity.KEY_WORD_INFO_LIST_BEAN);
        activityFlag = getIntent().getIntExtra(ReciteWordsActivity.KEY_ACTIVITY_FLAG, 0);
        startTime = System.currentTimeMillis();
        // 用来播放发音的media
        mediaPlayer = new MediaPlayer();
        // Leaves the player idle, the state that setDataSource requires on the first tap.
        mediaPlayer.reset();
        initView();
    }

    private void initView() {
        findViews();
        fillData();
    }

    private void findViews() {
        wordText = (TextView) findViewById(R.id.tv_word);
        pronounceText = (TextView) findViewById(R.id.tv_pronounce);
        voiceLayout = (LinearLayout) findViewById(R.id.layout_voice);
        chineseText = (TextView) findViewById(R.id.tv_chinese);
        caseInfoList = (FullListView) findViewById(R.id.lv_caseInfo);
        exampleImage = (MultiShapeView) findViewById(R.id.img_example);
        examplePhraseLayout = (FrameLayout) findViewById(R.id.layout_example_phrase);
        examplePhraseText = (TextView) findViewById(R.id.tv_example_phrase);
        continueText = (TextView) findViewById(R.id.tv_continue);

        voiceLayout.setOnClickListener(this);
        continueText.setOnClickListener(this);
    }

    private void fillData() {
        wordText.setText(wordInfo.getKey());
        pronounceText.setText(wordInfo.getPhonogram());
        // Meanings are stored with "$$$" separators and each one becomes a line break, so "a$$$b"
        // shows as two lines.
        chineseText.setText(wordInfo.getChinese().replace("$$$", "\n"));
        // The adapter gets the word key together with its cases and owns a separate audio source,
        // which this activity stops in onPause and before word playback.
        caseInfoAdapter = new ReciteAdapter(this, wordInfo.getKey(), wordInfo.getCaseInfoList());
        caseInfoList.setAdapter(caseInfoAdapter);
        // The picture is requested only for a non-empty value; otherwise the image view keeps
        // whatever its layout gives it.
        if (!TextUtils.isEmpty(wordInfo.getPicture())) {
            Glide.with(this).load(wordInfo.getPicture()).into(exampleImage);
        }
        // A null or empty phrase hides the whole frame with GONE, so it takes no space.
        if (TextUtils.isEmpty(wordInfo.getPhrase())) {
            examplePhraseLayout.setVisibility(View.GONE);
        } else {
            examplePhraseLayout.setVisibility(View.VISIBLE);
            examplePhraseText.setText(wordInfo.getPhrase().replace("$$$", "\n"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        caseInfoAdapter.stopPlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release the player cannot be used again, so nothing may touch mediaPlayer once
        // onDestroy has run.
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_voice:
                // Both sources are stopped so that only one plays at a time; reset then returns
                // the player to idle so a new data source can be set on every tap.
                caseInfoAdapter.stopPlayback();
                mediaPlayer.stop();
                mediaPlayer.reset();
                try {
                    // The file path is the voice directory followed by the part that
                    // AppPrefs.getPathAfterTool derives from the word's pronounce value.
                    String voicePath = AppUtils.getVoiceDirPath(this) + AppPrefs.getPathAfterTool(wordInfo.getPronounce());
                    mediaPlayer.setDataSource(voicePath);
                    // prepare runs synchronously on the UI thread; an IOException is only logged,
                    // so nothing plays.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_continue:
                // Flag 0, also the default when the extra is absent, finishes without a result;
                // any positive flag returns RESULT_OK with the flag, and only the recite flag adds
                // stay time and the previous word.
                if (activityFlag > 0) {
                    Intent intent = new Intent();
                    intent.putExtra(ReciteWordsActivity.KEY_ACTIVITY_FLAG, activityFlag);
                    if (activityFlag == ReciteWordsActivity.ACTIVITY_FLAG_RECITE) {
                        intent.putExtra(ReciteWordsActivity.KEY_STAY_TIME, System.currentTimeMillis() - startTime);
                        // The word and its first meaning are joined with two spaces.
                        intent.putExtra(ReciteWordsActivity.KEY_PREVIOUS_WORD, wordInfo.getKey() + "  " + wordInfo.getFirstChinese());
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK with the flag, even for flag 0, unlike continue, and never
        // adds the stay time or the previous word.
        Intent data = new Intent();
        data.putExtra(ReciteWordsActivity.KEY_ACTIVITY_FLAG, activityFlag);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
