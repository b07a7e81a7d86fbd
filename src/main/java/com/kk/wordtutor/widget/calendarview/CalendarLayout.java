package com.kk.wordtutor.widget.calendarview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 装着月份 ViewPager 的日历容器。日历卡点中其他月份的日子时通过 mViewPager 翻页，
 * 点中本月的日子时通过 setSelectPosition 告知选中的位置。
 */
public class CalendarLayout extends LinearLayout {

    /**
     * The month ViewPager the card turns. Nothing sets it here, so it is null.
     */
    ViewPager mViewPager;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 选中日期在日历卡中的位置（0 到 41）；这里不需要记录
     */
    void setSelectPosition(int selectPosition) {
    }
}
