/*
 * Static helpers for the calendar: dp-to-pixel conversion passed on to AppUtils, reading one
 * numeric field of a Date by formatting it with a pattern and parsing the digits, and the
 * Gregorian day count of a month.
 */
package com.kk.wordtutor.widget.calendarview;

import android.content.Context;

import com.kk.wordtutor.framework.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日历工具
 */
final class Util {

    private Util() {
    }

    /**
     * dp 转像素，四舍五入
     */
    static int dipToPx(Context context, float dpValue) {
        return AppUtils.dpToPx(context, dpValue);
    }

    /**
     * 按格式取日期中的一个数值字段，例如 getDate("yyyy", date) 得到年份，"MM" 得到 1 到 12 的月份
     */
    static int getDate(String formatStr, Date date) {
        // Locale.US keeps the digits ASCII so parseInt can read them; the formatter works in the
        // default time zone.
        SimpleDateFormat format = new SimpleDateFormat(formatStr, Locale.US);
        return Integer.parseInt(format.format(date));
    }

    /**
     * 某年某月的天数，month 为 1 到 12
     */
    static int getMonthDaysCount(int year, int month) {
        switch (month) {
            case 2:
                // Gregorian rule: a year divisible by 4 is leap unless it is divisible by 100 and
                // not by 400, so a century year gets 29 days only when it divides by 400.
                boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                return leap ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                // Covers 1, 3, 5, 7, 8, 10 and 12, and also any month number outside 1 to 12.
                return 31;
        }
    }
}
