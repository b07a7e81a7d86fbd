/*
 * Builds a month calendar in code: a row of seven weekday labels, Sunday first, above a
 * SimpleCalendarCardView showing the year and month of the moment the view is created. Both
 * children are added in init, so a layout needs only this view. Callers mark days through
 * setSchemeDate, which hands the list to the card and asks it to redraw. Nothing here changes
 * mCurYear or mCurMonth after init, so getCurYear and getCurMonth always report the month that was
 * shown first.
 */
package com.kk.wordtutor.widget.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

/**
 * 月历：上面一行星期（日 到 六），下面是当月的日历卡（SimpleCalendarCardView），
 * 通过 setSchemeDate 标记日期。子视图都在代码中创建，布局里只需放这个 View。
 */
public class CalendarView extends LinearLayout {

    /**
     * 日期改变监听
     */
    public interface OnDateChangeListener {
        void onDateChange(Calendar calendar);
    }

    /**
     * 日历卡内部的日期点击监听
     */
    interface OnInnerDateSelectedListener {
        void onDateSelected(Calendar calendar);
    }

    /**
     * 日期点击监听
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar);
    }

    /**
     * Index 0 is the leftmost label, so the bar starts on Sunday and its columns must follow the
     * card's column order.
     */
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Passed to the card as the height of each row of days.
     */
    private static final int ITEM_HEIGHT_DP = 44;
    private static final int WEEK_BAR_HEIGHT_DP = 30;
    /**
     * Matches the card's left and right padding, so the week names sit above their columns.
     */
    private static final int HORIZONTAL_PADDING_DP = 8;
    private static final int WEEK_TEXT_SIZE_DP = 12;
    private static final int WEEK_TEXT_COLOR = 0xff5c6785;
    /**
     * Used for scheme days whose own scheme colour is 0.
     */
    private static final int SCHEME_COLOR = 0xffffd474;

    private SimpleCalendarCardView mCardView;
    private int mCurYear;
    private int mCurMonth;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Year and month are read from today once; "MM" gives 1 to 12, the form setCurrentDate
     * receives here.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        Date today = new Date();
        mCurYear = Util.getDate("yyyy", today);
        mCurMonth = Util.getDate("MM", today);

        // Added first so the vertical layout puts the weekday bar above the card.
        addView(createWeekBar(context), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Util.dipToPx(context, WEEK_BAR_HEIGHT_DP)));

        mCardView = new SimpleCalendarCardView(context);
        mCardView.setItemHeight(Util.dipToPx(context, ITEM_HEIGHT_DP));
        // Scheme days get a filled circle; the text colours here are the card's defaults.
        mCardView.setSchemeColor(SCHEME_COLOR, Color.WHITE, Color.WHITE);
        mCardView.setCurrentDate(mCurYear, mCurMonth);
        addView(mCardView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each label gets width 0 and weight 1, so the seven share the width left after padding
     * equally; with 16 px padding each side on a 1080 px bar, each label gets (1080 - 32) / 7,
     * about 149.7 px.
     */
    private LinearLayout createWeekBar(Context context) {
        LinearLayout weekBar = new LinearLayout(context);
        weekBar.setOrientation(HORIZONTAL);
        int padding = Util.dipToPx(context, HORIZONTAL_PADDING_DP);
        weekBar.setPadding(padding, 0, padding, 0);
        for (String name : WEEK_NAMES) {
            TextView text = new TextView(context);
            text.setText(name);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(WEEK_TEXT_COLOR);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WEEK_TEXT_SIZE_DP);
            weekBar.addView(text, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return weekBar;
    }

    /**
     * 显示的年份，即今天所在的年份
     */
    public int getCurYear() {
        return mCurYear;
    }

    /**
     * 显示的月份（1 到 12），即今天所在的月份
     */
    public int getCurMonth() {
        return mCurMonth;
    }

    /**
     * 设置标记的日期。只比较年月日；不在本月日历卡中的日期不会显示。
     */
    public void setSchemeDate(List<Calendar> schemeDates) {
        // The card keeps the caller's list object itself rather than a copy, and update is what
        // makes the card show the new marks.
        mCardView.mSchemes = schemeDates;
        mCardView.update();
    }
}
