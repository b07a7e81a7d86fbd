/*
 * Draws each day cell as a circle with the day number centred in it, filling in the hooks that the
 * base card's draw loop calls. The radius is set once per draw in the preview hook and reused for
 * the selected and scheme circles. The colour of the day text depends on three things: whether the
 * day has a scheme, whether it belongs to the shown month, and whether it falls after today.
 */
package com.kk.wordtutor.widget;

import android.content.Context;
import android.graphics.Canvas;

import com.kk.wordtutor.widget.calendarview.BaseCalendarCardView;
import com.kk.wordtutor.widget.calendarview.Calendar;

public class SimpleCalendarCardView extends BaseCalendarCardView {

    private int mRadius;

    public SimpleCalendarCardView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // Two fifths of the smaller cell side, with integer division done first: a 50 by 60 cell
        // gives 50 / 5 * 2 = 20. It is recomputed on every draw because the base class updates
        // mItemWidth just before calling this hook.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }

    @Override
    protected void onLoopStart(int x, int y) {

    }

    @Override
    protected void onDrawSelected(Canvas canvas, Calendar item, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar item, int x, int y, boolean hasScheme, boolean isSelectedDay) {
        float pointY ;
        // mTextBaseLine is an offset inside a cell, set by setItemHeight, so adding the row top y
        // gives the baseline for this row.
        pointY = mTextBaseLine + y ;
        int centerX = x + mItemWidth / 2;
        // Scheme days of the shown month that are today or earlier get the current-day paint, and
        // later ones keep the normal month paint; days of neighbouring months use the other-month
        // paint in both branches.
        if (hasScheme) {
            if (item.isCurrentMonth()) {
                if (item.isBigThanCurrentDay()) {
                    canvas.drawText(String.valueOf(item.getDay()), centerX, pointY, mCurMonthTextPaint);
                } else {
                    canvas.drawText(String.valueOf(item.getDay()), centerX, pointY,mCurDayTextPaint);
                }
            } else {
                canvas.drawText(String.valueOf(item.getDay()), centerX, pointY, mOtherMonthTextPaint);
            }
        } else {
            if (item.isCurrentMonth()) {
                canvas.drawText(String.valueOf(item.getDay()), centerX, pointY, mCurMonthTextPaint);
            } else {
                canvas.drawText(String.valueOf(item.getDay()), centerX, pointY, mOtherMonthTextPaint);
            }
        }
    }

}
