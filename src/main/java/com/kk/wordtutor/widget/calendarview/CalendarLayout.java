package com.kk.wordtutor.widget.calendarview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 装着月份 ViewPager 的日历容器。日历卡点中其他月份的日子时通过 mViewPager 翻页，
 * 点中本月的日子时通过 setSelectPosition 告知选中的位置。
 */
public class CalendarLayout extends LinearLayout {

    /**
     * The first ViewPager child, found when the layout has been inflated. Null when there is none.
     */
    ViewPager mViewPager;

    /**
     * Index of the selected day in the card's 42-cell grid. -1 until a day is selected.
     */
    private int mSelectPosition = -1;

    public CalendarLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public CalendarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewPager) {
                mViewPager = (ViewPager) child;
                break;
            }
        }
    }

    /**
     * 记录选中日期在日历卡中的位置（0 到 41）
     */
    void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
    }
}
