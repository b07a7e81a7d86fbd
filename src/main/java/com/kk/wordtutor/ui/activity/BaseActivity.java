package com.kk.wordtutor.ui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 界面基类。A FragmentActivity, so subclasses can add support fragments through
 * getSupportFragmentManager. No subclass uses an action bar, so no AppCompat theme is needed.
 */
public abstract class BaseActivity extends FragmentActivity {
}
