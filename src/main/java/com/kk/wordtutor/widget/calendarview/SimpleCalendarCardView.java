/*
 * Draws one month-calendar cell for the base card view. onPreviewHook sizes a circle radius from
 * the cell size, and selected and scheme days then get a filled circle centred in the cell.
 * onDrawText writes the day number with a paint chosen by month and scheme state.
 */
package com.kk.wordtutor.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public class SimpleCalendarCardView extends BaseCalendarCardView {
    private int mRadius;

    public SimpleCalendarCardView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // Integer division runs before the multiply, so a 100x84 cell gives min 84, then 84/5 =
        // 16, times 2 = 32, slightly under two fifths of the shorter side.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }

    @Override
    protected void onLoopStart(int x, int y) {

    }


    @Override
    protected void onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);

    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float baselineY = y + mTextBaseLine;
        int cx = x + mItemWidth / 2;
        // Scheme days in the current month switch between the current-month and current-day paints
        // on isBigThanCurrentDay; days outside the month use the other-month paint in both
        // branches.
        if (hasScheme) {
            if (calendar.isCurrentMonth()) {
                if (calendar.isBigThanCurrentDay()){
                    canvas.drawText(String.valueOf(calendar.getDay()),cx, baselineY, mCurMonthTextPaint);
                } else {
                    canvas.drawText(String.valueOf(calendar.getDay()),cx, baselineY, mCurDayTextPaint);
                }

            } else {
                canvas.drawText(String.valueOf(calendar.getDay()),cx, baselineY, mOtherMonthTextPaint);
            }
        } else {
            if (calendar.isCurrentMonth()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mCurMonthTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mOtherMonthTextPaint);
            }
        }
    }
}
