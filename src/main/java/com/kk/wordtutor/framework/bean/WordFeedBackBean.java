package com.kk.wordtutor.framework.bean;

import java.io.Serializable;

/**
 * 单词学习结束反馈
 */
public class WordFeedBackBean extends BaseBean implements Serializable {

    /**
     * Serializable, but BaseBean is not, so TagCode is lost on serialization and reads back as
     * "-1". isPass is an int, not a boolean: 0 means the unit is not passed yet.
     */
    private int isPass;
    private int point;
    private int days;
    private int words;
    private int totalWords;
    private int totalPractise;
    /**
     * Days of the current month with study records, joined by ",". The last two characters of
     * each entry are the day, e.g. "20240307,20240312" or "07,12".
     */
    private String monthDays;
    private String textbookName;
    private String textbookType;
    /**
     * The example word on the share card: its spelling, meaning and picture URL.
     */
    private String key;
    private String chinese;
    private String picture;
    private String shareTitle;
    private String shareDes;
    private String weiboDes;

    public int getIsPass() {
        return isPass;
    }

    public int getPoint() {
        return point;
    }

    public int getDays() {
        return days;
    }

    public int getWords() {
        return words;
    }

    public int getTotalWords() {
        return totalWords;
    }

    public int getTotalPractise() {
        return totalPractise;
    }

    /**
     * Never null: a missing value reads as "", which splits into no days.
     */
    public String getMonthDays() {
        return monthDays == null ? "" : monthDays;
    }

    public String getTextbookName() {
        return textbookName;
    }

    public String getTextbookType() {
        return textbookType;
    }

    public String getKey() {
        return key;
    }

    public String getChinese() {
        return chinese;
    }

    public String getPicture() {
        return picture;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDes() {
        return shareDes;
    }

    public String getWeiboDes() {
        return weiboDes;
    }
}
