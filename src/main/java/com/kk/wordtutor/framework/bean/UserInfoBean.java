package com.kk.wordtutor.framework.bean;

/**
 * 用户信息
 */
public class UserInfoBean extends BaseBean {

    /**
     * portrait is an image URL. textbookId is 0 when no textbook has been chosen yet.
     */
    private String nickname;
    private String portrait;
    private int textbookId;
    private String textbookName;
    private String textbookType;

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getTextbookId() {
        return textbookId;
    }

    public String getTextbookName() {
        return textbookName;
    }

    public String getTextbookType() {
        return textbookType;
    }
}
