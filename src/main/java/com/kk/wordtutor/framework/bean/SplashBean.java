package com.kk.wordtutor.framework.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器返回Splash
 */
public class SplashBean extends BaseBean {
    private String splash_url;
    /**
     * Keys such as "splash_url_3.5" contain a dot, which a Java field name cannot hold, so the
     * annotation gives the key and the field name leaves the dot out.
     */
    @SerializedName("splash_url_3.5")
    private String splashUrl35;
    @SerializedName("splash_url_4.0")
    private String splashUrl40;
    @SerializedName("splash_url_4.7")
    private String splashUrl47;

    public String getSplash_url() {
        return splash_url;
    }

    public void setSplash_url(String splash_url) {
        this.splash_url = splash_url;
    }

    public String getSplashUrl35() {
        return splashUrl35;
    }

    public void setSplashUrl35(String splashUrl35) {
        this.splashUrl35 = splashUrl35;
    }

    public String getSplashUrl40() {
        return splashUrl40;
    }

    public void setSplashUrl40(String splashUrl40) {
        this.splashUrl40 = splashUrl40;
    }

    public String getSplashUrl47() {
        return splashUrl47;
    }

    public void setSplashUrl47(String splashUrl47) {
        this.splashUrl47 = splashUrl47;
    }
}
