/*
 * Abstract month card that lays out 42 day cells (six rows of seven) for one year and month, and
 * leaves the drawing of circles and text to subclasses through hook methods. setCurrentDate
 * records the shown month and today's date, then initCalendar builds the cell list. That list
 * holds trailing days of the previous month and leading days of the next, flags today and future
 * days, and copies scheme marks. onMeasure sizes the view to rows times the item height given to
 * setItemHeight, and onDraw walks the grid calling onPreviewHook, onLoopStart, onDrawScheme and
 * onDrawText. Touch events record the release position, and onClick maps it back to a cell using
 * the same width arithmetic as onDraw. It then notifies the listeners and the parent layout, and
 * turns the pager when a neighbouring month's day is tapped. setItemHeight and setCurrentDate must
 * both run before the card is drawn or tapped.
 */
package com.kk.wordtutor.widget.calendarview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日历卡
 */
public abstract class BaseCalendarCardView extends View implements View.OnClickListener {

    /**
     * 日期改变监听
     */
    CalendarView.OnDateChangeListener mListener;
    /**
     * 内部日期点击监听
     */
    CalendarView.OnInnerDateSelectedListener mInnerListener;
    /**
     * 日期点击监听
     */
    CalendarView.OnDateSelectedListener mDateSelectedListener;
    /**
     * 当前月份的日历item项
     */
    private List<Calendar> mItems;

    /**
     * 标记日期
     */
    List<Calendar> mSchemes;

    /**
     * 画笔们
     */
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();

    /**
     * 字体基线间距
     */
    protected float mTextBaseLine;

    /**
     * 日历item的宽度和高度
     */
    protected int mItemWidth, mItemHeight;

    /**
     * 文字的大小
     */
    static final int TEXT_SIZE = 13;

    /**
     * 日历的月份行数
     */
    private int mLineCount;

    /**
     * X，Y坐标用于点击的位置的获取
     */
    private float mX, mY;
    /**
     * 是否可以点击，大于±50像素即不能点击
     */
    private boolean isClick = true;

    /**
     * 当前月份的年份和月份
     */
    private int mYear, mMonth;

    /**
     * 左右padding值
     */
    private int mPaddingLeft, mPaddingRight;

    /**
     * 选中的位置
     */
    int mCurrentItem = -1;

    /**
     * 颜色
     */
    protected int mCurMonthTextColor;
    protected int mCurMonthLunarTextColor;
    protected int mOtherMonthLunarTextColor;
    /**
     * Fallback circle colour in onDraw for a scheme day whose own scheme colour is 0.
     */
    protected int mSchemeColor;
    protected int mSchemeTextColor;
    protected int mSchemeLunarTextColor;
    protected int mSelectedTextColor;
    protected int mSelectedLunarTextColor;

    /**
     * Owning layout. When it is set, taps on neighbouring-month days turn its view pager, and taps
     * in the shown month report the cell position to it.
     */
    CalendarLayout mParentLayout;

    /**
     * Today's date, rebuilt on every setCurrentDate. The cell equal to it is flagged as the
     * current day, and later cells are flagged as future.
     */
    Calendar mCurrent;

    boolean isShowLunar;

    public BaseCalendarCardView(Context context) {
        this(context, null);
    }

    public BaseCalendarCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The paints are set up once here; setTextColor, setSchemeColor and setSelectColor later
        // override parts of this setup.
        initPaint(context);
    }

    /**
     * 设置选中日历
     *
     * @param calendar calendar
     */
    void setSelectedCalendar(Calendar calendar) {
        // Relies on Calendar's equals and gives -1 when the date is not on this card; mItems must
        // already have been built by setCurrentDate.
        mCurrentItem = mItems.indexOf(calendar);
    }

    /**
     * 初始化画笔
     */
    private void initPaint(Context context) {
        mCurMonthTextPaint.setAntiAlias(true);
        mCurMonthTextPaint.setTextAlign(Paint.Align.CENTER);
        mCurMonthTextPaint.setColor(0xff7c86a2);
        mCurMonthTextPaint.setFakeBoldText(true);
        mCurMonthTextPaint.setTextSize(Util.dipToPx(context, TEXT_SIZE));
        mOtherMonthTextPaint.setAntiAlias(true);
        mOtherMonthTextPaint.setTextAlign(Paint.Align.CENTER);
        mOtherMonthTextPaint.setColor(0xffffffff);
        mOtherMonthTextPaint.setFakeBoldText(true);
        mOtherMonthTextPaint.setTextSize(Util.dipToPx(context, TEXT_SIZE));
        mCurMonthLunarTextPaint.setAntiAlias(true);
        mCurMonthLunarTextPaint.setTextAlign(Paint.Align.CENTER);
        mOtherMonthLunarTextPaint.setAntiAlias(true);
        mOtherMonthLunarTextPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeTextPaint.setAntiAlias(true);
        mSchemeTextPaint.setStyle(Paint.Style.FILL);
        mSchemeTextPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeTextPaint.setColor(0xffffffff);
        mSchemeTextPaint.setFakeBoldText(true);
        mSchemeTextPaint.setTextSize(Util.dipToPx(context, TEXT_SIZE));
        mSchemePaint.setAntiAlias(true);
        // The scheme paint starts as a 2 px outline; setSchemeColor later switches it to fill, and
        // onDraw resets its colour for each cell.
        mSchemePaint.setStyle(Paint.Style.STROKE);
        mSchemePaint.setStrokeWidth(2);
        mSchemePaint.setColor(0xffe8e8e8);
        mCurDayTextPaint.setAntiAlias(true);
        mCurDayTextPaint.setTextAlign(Paint.Align.CENTER);
        mCurDayTextPaint.setColor(Color.parseColor("#CB7346"));
        mCurDayTextPaint.setFakeBoldText(true);
        mCurDayTextPaint.setTextSize(Util.dipToPx(context,TEXT_SIZE));
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setStrokeWidth(2);
        // 8 dp of side padding, subtracted before the width is split into seven columns.
        mPaddingLeft = Util.dipToPx(context, 8);
        mPaddingRight = Util.dipToPx(context, 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until setCurrentDate has built the cells there is no grid to draw.
        if (mLineCount == 0)
            return;
        /*
       日历item的宽度，注意这里使用长除法并不能被整除，在后期getIndex以及onDraw均使用同一值来计算才不会出现偏差
     */
        mItemWidth = (getWidth() - mPaddingLeft - mPaddingRight) / 7;
        // Runs after mItemWidth is refreshed, so subclasses size things from the current cell
        // width. Example: a 1080 px view with 24 px padding on each side gives (1080 - 48) / 7 =
        // 147, leaving 3 px unused.
        onPreviewHook();
        int columnOffset;

        int column;
        int x, y;

        columnOffset = 0;
        // The grid starts right after the left padding. The column offset is fixed at 0, so week
        // alignment comes only from the leading previous-month days that initCalendar adds.
        int cx = mPaddingLeft + columnOffset * mItemWidth;
        for (int i = 0; i < mLineCount; ++i) {
            for (column = 0; column < 7; column++) {
                x = cx + column * mItemWidth;
                y = i * mItemHeight;
                onLoopStart(x, y);
                // Cells are stored row by row, so row i, column c is index c + 7i; with 42 items
                // and 6 rows the last index is 41.
                Calendar calendar = mItems.get(column + i * 7);
                // The lunar paint colours are restored on every cell from the values stored by
                // setTextColor.
                mCurMonthLunarTextPaint.setColor(mCurMonthLunarTextColor);
                mOtherMonthLunarTextPaint.setColor(mOtherMonthLunarTextColor);
                // Shown-month days up to and including today get a grey outline or disc and their
                // text first; the scheme or plain text step below then draws over them.
                if (!calendar.isBigThanCurrentDay() && calendar.isCurrentMonth()) {
                    mSchemePaint.setColor(Color.parseColor("#E8E8E8"));
                    canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, Math.min(mItemWidth, mItemHeight) / 5 * 2, mSchemePaint);
                    onDrawText(canvas, calendar, x, y, false,false);
                }
                // Schemes are matched by Calendar equality, and the match's text and colour are
                // copied onto the cell so later uses of the cell see them.
                if (mSchemes != null && mSchemes.contains(calendar)) {
                    Calendar scheme = mSchemes.get(mSchemes.indexOf(calendar));
                    calendar.setScheme(scheme.getScheme());
                    calendar.setSchemeColor(scheme.getSchemeColor());
                    // A colour of 0 means the scheme carries none, so the card-wide mSchemeColor
                    // is used instead.
                    mSchemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : mSchemeColor);
                    onDrawScheme(canvas, scheme, x, y);
                    onDrawText(canvas, calendar, x, y, true,false);
                } else {
                    onDrawText(canvas, calendar, x, y, false,false);
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = false;
        //多点触摸时不处理
        if (event.getPointerCount() <= 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mX = event.getX();
                    mY = event.getY();
                    // A new press starts as a possible click, and it stops being one once the
                    // finger moves more than 50 px up or down; sideways movement is not checked.
                    isClick = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isClick)
                        isClick = Math.abs(event.getY() - mY) <= 50;
                    break;
                case MotionEvent.ACTION_UP:
                    // The release position, not the press position, is what getIndex later maps to
                    // a cell.
                    mX = event.getX();
                    mY = event.getY();
                    break;
            }
            // The base View handles press state and, on release, performs the click that reaches
            // onClick when this view is its own click listener.
            res = super.onTouchEvent(event);
        }
        return res;
    }

    @Override
    public void onClick(View v) {
        // 纵向移动超过50像素时不视为点击
        if (isClick) {
            // A null result means the release point lay outside the 42 cells.
            Calendar target = getIndex();
            if (target == null)
                return;
            if (mInnerListener != null) {
                mInnerListener.onDateSelected(target);
            }
            // A tap on another month's day turns the pager. The previous month's days can only sit
            // in the first row (index below 7), because the 1st always falls in column 0 to 6. So
            // a first-row tap goes back a page, and any other goes forward.
            if (!target.isCurrentMonth() && mParentLayout != null) {
                // 滑动到上个月或者下个月
                int page = mParentLayout.mViewPager.getCurrentItem();
                if (mCurrentItem < 7) {
                    page--;
                } else {
                    page++;
                }
                mParentLayout.mViewPager.setCurrentItem(page);
            }
            // Only taps on the shown month report a position to the parent, as an index from 0 to
            // 41.
            if (mParentLayout != null && target.isCurrentMonth())
                mParentLayout.setSelectPosition(mItems.indexOf(target));
            if (mDateSelectedListener != null)
                mDateSelectedListener.onDateSelected(target);
            if (mListener != null)
                mListener.onDateChange(target);
            invalidate();
        }
    }

    /**
     * 获取点击的item项
     *
     * @return 点击的日历项
     */
    private Calendar getIndex() {
        //日历item的宽度，注意这里使用长除法并不能被整除，在后期getIndex以及onDraw均使用同一值来计算才不会出现偏差
        int mItemWidth = (getWidth() - mPaddingLeft - mPaddingRight) / 7;
        int column;
        int columnOffset;
        columnOffset = 0;
        int cx = mPaddingLeft + columnOffset * mItemWidth;
        // Integer division maps x to a column: with cx 24 and width 147, x 300 gives (300 - 24) /
        // 147 = 1. A tap in the right padding can give 7 and is clamped to 6, and a few pixels
        // into the left padding still give 0 because division truncates toward zero.
        column = ((int) mX - cx) / mItemWidth;
        if (column >= 7)
            column = 6;
        // Example: y 250 with 100 px rows gives row 2, so the index is column + 14. mCurrentItem
        // is updated even when the index is out of range and null is returned.
        int row = (int) mY / mItemHeight;
        mCurrentItem = column + row * 7;
        if (mCurrentItem < 0 || mCurrentItem >= mItems.size())
            return null;
        return mItems.get(mCurrentItem);
    }


    /**
     * 设置当前日期
     *
     * @param year  year
     * @param month month
     */
    void setCurrentDate(int year, int month) {
        // The month is 1-based (1 to 12); initCalendar subtracts 1 to fit java.util.Calendar.
        mYear = year;
        mMonth = month;
        // Built from the device clock on every call, so the today marker follows the current date.
        mCurrent = new Calendar();
        Date date = new Date();
        mCurrent.setYear(Util.getDate("yyyy", date));
        mCurrent.setMonth(Util.getDate("MM", date));
        mCurrent.setDay(Util.getDate("dd", date));
        initCalendar();
    }


    /**
     * 初始化日历
     */
    @SuppressLint("WrongConstant")
    private void initCalendar() {
        // getInstance keeps the current time of day; only the year, month and day are replaced
        // below.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // 设置起始时间为当前年月，day设置为1
        calendar.set(mYear, mMonth - 1, 1);

        // 起始的x
        int week = calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1;

        // week is DAY_OF_WEEK minus 1, which gives the column of the 1st (0 for Sunday to 6 for
        // Saturday) and also the number of previous-month days shown before it. monthCount is the
        // shown month's length.
        int monthCount = Util.getMonthDaysCount(mYear, mMonth);

        int lastYear, lastMonth;
        int nextYear, nextMonth;
        int nextDay = 1;
        int lastDay;
        // The three branches differ only in how year and month wrap: January's previous month is
        // December of the year before, and December's next month is January of the year after.
        // lastDay is the previous month's length and stays 0 when the 1st falls in column 0.
        if (mMonth == 1) {// 上个月是12月
            lastYear = mYear - 1;
            lastMonth = 12;
            nextYear = mYear;
            nextMonth = mMonth + 1;
            lastDay = 0;
            if (week != 0)// 计算上月份多余的天数
                lastDay = Util.getMonthDaysCount(lastYear, lastMonth);
        } else if (mMonth == 12) {// 下个月是1月份
            lastYear = mYear;
            lastMonth = mMonth - 1;
            nextYear = mYear + 1;
            nextMonth = 1;
            lastDay = 0;
            if (week != 0)// 计算上月份多余的天数
                lastDay = Util.getMonthDaysCount(lastYear, lastMonth);
        } else {
            lastYear = mYear;
            lastMonth = mMonth - 1;
            nextYear = mYear;
            nextMonth = mMonth + 1;
            lastDay = 0;
            if (week != 0)// 计算上月份多余的天数
                lastDay = Util.getMonthDaysCount(lastYear, lastMonth);
        }

        // The list is reused across calls, and clearing it drops the previous month's cells.
        if (mItems == null)
            mItems = new ArrayList<>();
        mItems.clear();
        // There are always 42 cells, six full weeks, so the grid size does not depend on the
        // month.
        for (int i = 0; i < 42; ++i) {
            Calendar dayItem = new Calendar();
            // 和开始距离小于本月开始天数
            if (i < week) {
                dayItem.setYear(lastYear);
                dayItem.setMonth(lastMonth);
                // Leading days count up to the end of the previous month: with week 3 and a 30-day
                // previous month, i = 0, 1, 2 give days 28, 29, 30.
                dayItem.setDay(lastDay - week + i + 1);
            } else if (i >= (week + monthCount)) {
                dayItem.setYear(nextYear);
                dayItem.setMonth(nextMonth);
                // nextDay starts at 1 and goes up by one for each trailing cell.
                dayItem.setDay(nextDay);
                ++nextDay;
            } else if (i >= week && i < (week + monthCount)) {
                dayItem.setYear(mYear);
                dayItem.setMonth(mMonth);
                dayItem.setCurrentMonth(true);
                // With week 3, cell 3 holds day 1 and cell 3 + monthCount - 1 holds the last day.
                dayItem.setDay(i - week + 1);
            }
            // Matching today moves the selection to today's cell. When today is not on this card,
            // mCurrentItem keeps its earlier value.
            if (dayItem.equals(mCurrent)) {
                dayItem.setCurrentDay(true);
                mCurrentItem = i;
            }
            // Compares the whole date, so days of earlier months are past and of later months future.
            if (dayItem.getYear() * 10000 + dayItem.getMonth() * 100 + dayItem.getDay()
                    > mCurrent.getYear() * 10000 + mCurrent.getMonth() * 100 + mCurrent.getDay()) {
                // year * 10000 + month * 100 + day keeps date order because month and day are both
                // below 100.
                dayItem.setBigThanCurrentDay(true);
            }
            dayItem.setLunar(LunarCalendar.getLunarText(dayItem.getYear(), dayItem.getMonth(), dayItem.getDay()));
            mItems.add(dayItem);
        }
        // This is always 6 here; onMeasure and onDraw both depend on it.
        mLineCount = mItems.size() / 7;
        // Only the scheme text is copied here; the scheme colour is copied later, in onDraw.
        if (mSchemes != null) {
            for (Calendar item : mItems) {
                for (Calendar scheme : mSchemes) {
                    if (scheme.equals(item)) {
                        item.setScheme(scheme.getScheme());
                    }
                }
            }
        }

        // Requests a redraw only; the height is applied on the next layout pass through onMeasure.
        invalidate();
    }

    /**
     * 更新日历显示
     */
    void update() {
        // Scheme text is cleared before re-matching, so days removed from mSchemes lose their
        // mark. When mSchemes is null, nothing changes and no redraw is requested.
        if (mSchemes != null) {
            for (Calendar item : mItems) {
                item.setScheme("");
                for (Calendar scheme : mSchemes) {
                    if (scheme.equals(item)) {
                        item.setScheme(scheme.getScheme());
                    }
                }
            }
            invalidate();
        }
    }


    /**
     * The default hooks do nothing; subclasses override them to prepare sizes before the cell loop
     * and for each cell.
     */
    protected void onPreviewHook() {

    }

    protected void onLoopStart(int x, int y) {

    }

    protected abstract void onDrawSelected(Canvas canvas, Calendar item, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelectDay);

    /**
     * 获取当选中item项的索引
     *
     * @return 索引
     */
    int getSelectedIndex(Calendar calendar) {
        // Returns -1 when the date is not on this card.
        return mItems.indexOf(calendar);
    }


    /**
     * 设置日历原始颜色
     */
    void setTextColor(int curMonthColor, int otherMonthColor, int curDayColor, int curMonthLunarColor, int otherMonthLunarColor) {
        // The lunar colours are stored so that onDraw can reapply them to their paints on every
        // cell.
        mCurMonthLunarTextColor = curMonthLunarColor;
        mCurMonthLunarTextPaint.setColor(mCurMonthLunarTextColor);
        mOtherMonthLunarTextColor = otherMonthLunarColor;
        mOtherMonthLunarTextPaint.setColor(mOtherMonthLunarTextColor);
    }

    /**
     * 设置标记的日期颜色
     */
    void setSchemeColor(int bgColor, int textColor, int lunarColor) {
        // Switches the scheme paint from the initial outline to fill; bgColor becomes the fallback
        // for schemes without a colour of their own.
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemeColor = bgColor;
        mSchemeTextColor = textColor;
        mSchemeLunarTextColor = lunarColor;
    }

    /**
     * 设置选定状态有标记的日期颜色
     */
    void setSelectColor(int bgColor, int textColor, int lunarColor) {
        // The selected paint takes its colour directly, while the text colours are only stored.
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(bgColor);
        mSelectedTextColor = textColor;
        mSelectedLunarTextColor = lunarColor;
    }

    /**
     * {@inheritDoc}
     * 高度再次计算
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once the grid exists, the height is forced to exactly rows times item height, for
        // example 6 * 100 = 600 px, whatever the parent asks; before that, the parent's spec is
        // passed through.
        heightMeasureSpec = mLineCount != 0 ?
                MeasureSpec.makeMeasureSpec(mItemHeight * mLineCount, MeasureSpec.EXACTLY) :
                heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setItemHeight(int mItemHeight) {
        this.mItemHeight = mItemHeight;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        // Integer half of the cell (101 gives 50) minus the descent, plus half the font's full
        // top-to-bottom span, centres the text vertically. The metrics come from the current-month
        // paint, and the other text paints get the same 13 dp size in initPaint.
        float baseLine = (this.mItemHeight / 2 - metrics.descent);
        mTextBaseLine = baseLine + (metrics.bottom - metrics.top) / 2;
    }
}
