/*
 * Holds the user's own course list: a background image and a list of CourseInfoListBean textbooks
 * with id, name, type, word count and state. It matches AllCourseBean except that it has no
 * top-level textbookId. Its nested CourseInfoListBean is a separate class from AllCourseBean's, so
 * an entry of one cannot be used where the other is expected.
 */
package com.kk.wordtutor.framework.bean;

import java.util.ArrayList;
import java.util.List;

public class MyCourseBean extends BaseBean {

    private String bgImg;
    /**
     * Empty list by default, so getCourseInfoList returns an empty list rather than null until
     * setCourseInfoList stores something else. The getter hands out the live list.
     */
    private List<CourseInfoListBean> courseInfoList = new ArrayList<>();

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public List<CourseInfoListBean> getCourseInfoList() {
        return courseInfoList;
    }

    public void setCourseInfoList(List<CourseInfoListBean> courseInfoList) {
        this.courseInfoList = courseInfoList;
    }

    public static class CourseInfoListBean extends BaseBean {

        private int textbookId;
        private String textbookName;
        private String textbookType;
        private int words;
        private int state;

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

        public int getWords() {
            return words;
        }

        public void setWords(int words) {
            this.words = words;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
