/*
 * Holds a course unit's detail (课程单元详情) as three pairs, each comparing the user's value against a
 * total: words, points and time. Values pass only through setters and getters. No ratio is
 * computed and no bound such as myWord not exceeding totalWord is enforced, so a progress display
 * must handle a zero total itself.
 */
package com.kk.wordtutor.framework.bean;

/**
 * 课程单元详情
 */

public class UnitDetailBean extends  BaseBean{

    private int myWord;
    private int totalWord;
    private int myPoint;
    private int totalPoint;
    private int myTime;
    private int totalTime;

    public int getMyWord() {
        return myWord;
    }

    public void setMyWord(int myWord) {
        this.myWord = myWord;
    }

    public int getTotalWord() {
        return totalWord;
    }

    public void setTotalWord(int totalWord) {
        this.totalWord = totalWord;
    }

    public int getMyPoint() {
        return myPoint;
    }

    public void setMyPoint(int myPoint) {
        this.myPoint = myPoint;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }

    public int getMyTime() {
        return myTime;
    }

    public void setMyTime(int myTime) {
        this.myTime = myTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }
}
