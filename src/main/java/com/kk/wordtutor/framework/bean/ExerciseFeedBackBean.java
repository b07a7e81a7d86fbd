/*
 * Holds the feedback for a finished test (测评反馈): points, total words, an int isPass and a total
 * practice count. The class attaches no meaning to these values. It is Serializable, but the
 * TagCode inherited from BaseBean is not written, so a deserialized copy reports "-1".
 */
package com.kk.wordtutor.framework.bean;

import java.io.Serializable;

/**
 * 测评反馈
 */

public class ExerciseFeedBackBean extends BaseBean implements Serializable {

    private int point;
    private int totalWords;
    private int isPass;
    private int totalPractise;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getTotalWords() {
        return totalWords;
    }

    public void setTotalWords(int totalWords) {
        this.totalWords = totalWords;
    }

    public int getIsPass() {
        return isPass;
    }

    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public int getTotalPractise() {
        return totalPractise;
    }

    public void setTotalPractise(int totalPractise) {
        this.totalPractise = totalPractise;
    }
}
