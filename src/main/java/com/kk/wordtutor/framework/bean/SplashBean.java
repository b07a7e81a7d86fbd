package com.kk.wordtutor.framework.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器返回Splash
 */
public class SplashBean extends BaseBean {
    private String splash_url;
    /**
     * Keys such as "splash_url_3.5" contain a dot, which a Java field name cannot hold, so these
     * field names differ from the key text given in the annotation.
     */
    @SerializedName("splash_url_3.5")
    private String _$Splash_url_3543;
    @SerializedName("splash_url_4.0")
    private String _$Splash_url_40210;
    @SerializedName("splash_url_4.7")
    private String _$Splash_url_47216;

    public String getSplash_url() {
        return splash_url;
    }

    public void setSplash_url(String splash_url) {
        this.splash_url = splash_url;
    }

    public String get_$Splash_url_3543() {
        return _$Splash_url_3543;
    }

    public void set_$Splash_url_3543(String _$Splash_url_3543) {
        this._$Splash_url_3543 = _$Splash_url_3543;
    }

    public String get_$Splash_url_40210() {
        return _$Splash_url_40210;
    }

    public void set_$Splash_url_40210(String _$Splash_url_40210) {
        this._$Splash_url_40210 = _$Splash_url_40210;
    }

    public String get_$Splash_url_47216() {
        return _$Splash_url_47216;
    }

    public void set_$Splash_url_47216(String _$Splash_url_47216) {
        this._$Splash_url_47216 = _$Splash_url_47216;
    }
}
