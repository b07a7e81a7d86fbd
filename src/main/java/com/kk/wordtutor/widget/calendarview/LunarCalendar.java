/*
 * Turns a Gregorian date into a short Chinese lunar label. From API 24 it places the date at local
 * noon and converts it through ICU's ChineseCalendar; on the first lunar day it returns the month
 * name, with 闰 in front for a leap month, and on other days it returns the day name. Older systems
 * get an empty string. The tables are indexed by ChineseCalendar's zero-based MONTH and by the
 * tens and units digits of the lunar day.
 */
package com.kk.wordtutor.widget.calendarview;

import android.annotation.TargetApi;
import android.icu.util.ChineseCalendar;
import android.os.Build;

/**
 * 农历文字，换算交给 android.icu.util.ChineseCalendar（API 24 起才有，更早的系统返回空串）
 */
final class LunarCalendar {

    /**
     * Indexed by ChineseCalendar.MONTH, which counts from 0, so 正月 sits at 0 and 腊月 at 11.
     */
    private static final String[] MONTH_NAMES = {
            "正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"
    };
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private LunarCalendar() {
    }

    /**
     * 公历某天对应的农历文字：农历初一显示月份（闰月加“闰”，如“闰四月”），其余日子显示日期，
     * 如“初五”“十五”“廿三”。month 为 1 到 12。
     */
    static String getLunarText(int year, int month, int day) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "";
        }
        return lunarText(year, month, day);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static String lunarText(int year, int month, int day) {
        java.util.Calendar solar = java.util.Calendar.getInstance();
        // clear() empties every field first, so no minutes, seconds or milliseconds from the
        // current time carry into the instant built from these values.
        solar.clear();
        // Noon keeps the instant well inside the day in the default time zone, which both
        // calendars use.
        solar.set(year, month - 1, day, 12, 0, 0);
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(solar.getTimeInMillis());
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        if (lunarDay == 1) {
            int lunarMonth = lunar.get(ChineseCalendar.MONTH);
            String name = MONTH_NAMES[lunarMonth];
            return lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
        }
        return dayText(lunarDay);
    }

    /**
     * 1 到 30 的农历日期文字：初一…初十、十一…二十、廿一…三十
     */
    private static String dayText(int day) {
        switch (day) {
            case 10:
                return "初十";
            case 20:
                return "二十";
            case 30:
                return "三十";
            default:
                // 23 gives DAY_TENS[2] + DAY_UNITS[3] = 廿三 and 5 gives 初五; without the cases
                // above, 10 would come out as 十十 and 20 as 廿十.
                return DAY_TENS[day / 10] + DAY_UNITS[day % 10];
        }
    }
}
