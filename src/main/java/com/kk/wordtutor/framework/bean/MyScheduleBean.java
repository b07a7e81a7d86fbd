/*
 * Carries a learning-progress snapshot: a day count, word and total-word counts, today's new and
 * old word counts, today's training count and time, plus the textbook's id, name and type. It is a
 * plain holder with no derived values and no checks, so a value such as words may exceed
 * totalWords. Any ratio must be computed by callers, and they must guard against a zero total.
 */
package com.kk.wordtutor.framework.bean;

public class MyScheduleBean extends BaseBean {

    private int days;
    private int words;
    private int totalWords;
    private int todayNewWords;
    private int todayOldWords;
    private int todayTrain;
    /**
     * The only long field, so it can hold values above int's maximum of 2,147,483,647. Its unit is
     * not fixed by this class.
     */
    private long todayTime;
    private int textbookId;
    private String textbookName;
    private String textbookType;

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getWords() {
        return words;
    }

    public void setWords(int words) {
        this.words = words;
    }

    public int getTotalWords() {
        return totalWords;
    }

    public void setTotalWords(int totalWords) {
        this.totalWords = totalWords;
    }

    public int getTodayNewWords() {
        return todayNewWords;
    }

    public void setTodayNewWords(int todayNewWords) {
        this.todayNewWords = todayNewWords;
    }

    public int getTodayOldWords() {
        return todayOldWords;
    }

    public void setTodayOldWords(int todayOldWords) {
        this.todayOldWords = todayOldWords;
    }

    public int getTodayTrain() {
        return todayTrain;
    }

    public void setTodayTrain(int todayTrain) {
        this.todayTrain = todayTrain;
    }

    public long getTodayTime() {
        return todayTime;
    }

    public void setTodayTime(long todayTime) {
        this.todayTime = todayTime;
    }

    public int getTextbookId() {
        return textbookId;
    }

    public void setTextbookId(int textbookId) {
        this.textbookId = textbookId;
    }

    public String getTextbookName() {
        return textbookName;
    }

    public void setTextbookName(String textbookName) {
        this.textbookName = textbookName;
    }

    public String getTextbookType() {
        return textbookType;
    }

    public void setTextbookType(String textbookType) {
        this.textbookType = textbookType;
    }
}
