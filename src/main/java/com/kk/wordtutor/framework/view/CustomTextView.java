package com.kk.wordtutor.framework.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 字号自适应的 TextView：文字一行放不下时逐步缩小字号，最小缩到布局字号的一半；
 * 文字变短后恢复布局字号。用于练习页显示较长的中文释义。
 */
public class CustomTextView extends TextView {

    private static final float MIN_SCALE = 0.5f;
    private static final float STEP_PX = 1f;

    /**
     * The size from the layout, taken once construction has finished, or the last size set
     * through setTextSize. 0 until then, which turns fitting off while the TextView constructor
     * sets the initial text.
     */
    private float maxTextSize;
    private final TextPaint measurePaint = new TextPaint();
    /**
     * True while fitText changes the size, so that change is not taken as a new maximum.
     */
    private boolean fitting;

    public CustomTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!fitting && maxTextSize > 0) {
            maxTextSize = getTextSize();
            fitText(getWidth());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            fitText(w);
        }
    }

    /**
     * Picks the largest size, in whole-pixel steps down from maxTextSize, at which the longest
     * line fits the width inside the padding.
     */
    private void fitText(int width) {
        if (maxTextSize <= 0 || width <= 0) {
            return;
        }
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0) {
            return;
        }
        String[] lines = getText().toString().split("\n");
        measurePaint.set(getPaint());
        float minSize = maxTextSize * MIN_SCALE;
        float size = maxTextSize;
        measurePaint.setTextSize(size);
        while (size - STEP_PX >= minSize && widestLine(lines) > available) {
            size -= STEP_PX;
            measurePaint.setTextSize(size);
        }
        if (size != getTextSize()) {
            fitting = true;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            fitting = false;
        }
    }

    private float widestLine(String[] lines) {
        float widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, measurePaint.measureText(line));
        }
        return widest;
    }
}
