/*
 * One cell of the calendar view: its date plus display flags, lunar text and an optional mark.
 * Equality and hash use only year, month and day, so a mark built from a date alone matches its
 * cell in a list or a hash set, whatever the other fields hold.
 */
package com.kk.wordtutor.widget.calendarview;

import java.io.Serializable;

/**
 * 日历中的一天。两个 Calendar 的年、月、日都相同即视为相等，其余字段不参与比较，
 * 所以只填了年月日的标记日期可以在日历卡的日期列表里找到对应的那一天。
 */
public class Calendar implements Serializable {

    /**
     * Full year, e.g. 2024.
     */
    private int year;
    /**
     * 1 to 12, not java.util.Calendar's 0-based month.
     */
    private int month;
    private int day;
    private boolean isCurrentMonth;
    private boolean isCurrentDay;
    private boolean isBigThanCurrentDay;
    private String lunar;
    /**
     * 标记文字，空表示没有标记
     */
    private String scheme;
    /**
     * 标记颜色，0 表示未设置，此时使用日历卡统一的标记颜色
     */
    private int schemeColor;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.isCurrentMonth = currentMonth;
    }

    public void setCurrentDay(boolean currentDay) {
        this.isCurrentDay = currentDay;
    }

    public boolean isBigThanCurrentDay() {
        return isBigThanCurrentDay;
    }

    public void setBigThanCurrentDay(boolean bigThanCurrentDay) {
        this.isBigThanCurrentDay = bigThanCurrentDay;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Also rejects null and accepts subclasses.
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar other = (Calendar) o;
        // Flags, lunar text and scheme are not compared.
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Packs the date into one decimal number. For example, 2024-03-07 gives (202400 + 3) * 100
        // + 7 = 20240307. Equal dates get equal hashes, which matches equals.
        return (year * 100 + month) * 100 + day;
    }
}
