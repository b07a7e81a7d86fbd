package com.kk.wordtutor.framework.base.fragment;

import android.support.v4.app.Fragment;

/**
 * 片段基类。The exercise fragments extend it and are added through getSupportFragmentManager.
 */
public abstract class BaseFragment extends Fragment {
}
