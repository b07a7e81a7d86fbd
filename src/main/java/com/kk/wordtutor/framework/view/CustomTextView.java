/*
 * TextView subclass with only the two-argument constructor, so it can be inflated from XML.
 */
package com.kk.wordtutor.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 练习页显示中文释义的 TextView。
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
