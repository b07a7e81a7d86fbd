/*
 * Adds no behaviour of its own; only its type differs from MultiShapeView.
 */
package com.kk.wordtutor.framework.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片，裁剪方式与 MultiShapeView 相同；背单词页的选中标记使用这个类型，
 * 以便在布局中与普通圆形图片区分。
 */
public class MultiShapeViewSpecial extends MultiShapeView {

    public MultiShapeViewSpecial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
