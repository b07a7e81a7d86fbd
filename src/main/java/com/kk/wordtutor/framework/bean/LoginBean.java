package com.kk.wordtutor.framework.bean;

/**
 * 登录结果：用户 id 和之后请求要带的 token
 */
public class LoginBean extends BaseBean {

    /**
     * A bean that was never filled reads userId 0 and token null.
     */
    private long userId;
    private String token;

    public long getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
