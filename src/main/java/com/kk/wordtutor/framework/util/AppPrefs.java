/*
 * Keeps app settings in the private SharedPreferences file named "setting" and caches the login
 * and user-info beans, which are stored there as JSON strings. init must run once with a Context
 * before getInstance is used, and the constructor opens the file and loads both beans. Typed
 * setters write each value synchronously. Getters fall back to 0, "", false or a caller default.
 * The bean setters update both the cache and the stored JSON.
 */
package com.kk.wordtutor.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kk.wordtutor.framework.bean.LoginBean;
import com.kk.wordtutor.framework.bean.UserInfoBean;
import com.kk.wordtutor.framework.exception.PrerequisiteException;

public class AppPrefs {
    public static final String KEY_VERSION = "version";
    public static final String KEY_LOGIN_BEAN = "loginBean";
    public static final String KEY_USER_INFO_BEAN = "userInfoBean";
    public static final String KEY_SPLASH_URL  = "splash_url";
    public static final String KEY_WORD_AUDIO_PATH = "/audio/word/";
    public static final String KEY_CASE_AUDIO_PATH= "/audio/case/";
    public static final String KEY_IMAGE_PATH= "/image/";
    public static final String KEY_UNIT_RANK  = "unit_rank";
    public static final String KEY_TEXT_BOOK_ID  = "text_book_id";

    /**
     * Set by the first init. Later init calls are ignored, even with another Context.
     */
    private static boolean initialized = false;
    private SharedPreferences prefs;
    private Context context;
    private static AppPrefs instance = null;
    private LoginBean loginBean;
    private UserInfoBean userInfoBean;

    /**
     * Both beans are loaded here, so parse errors from stored JSON surface during init.
     */
    private AppPrefs(Context ctx) {
        this.context = ctx;
        prefs = ctx.getSharedPreferences("setting",Context.MODE_PRIVATE);
        getLoginBean();
        getUserInfoBean();
    }


    public static void init(Context ctx) {
        if (ctx == null) {
            throw new NullPointerException("ctx null");
        }
        if (!initialized) {
            instance = new AppPrefs(ctx);
            initialized = true;
        }
    }

    /**
     * Throws PrerequisiteException, rather than returning null, when init has not run yet.
     */
    public static AppPrefs getInstance() {
        if (instance == null) {
            throw new PrerequisiteException("init()", AppPrefs.class);
        }
        return instance;
    }

    /**
     * commit writes to disk before returning, so the value is stored once this call ends. The same
     * holds for the other setters.
     */
    public void setString(String key, String value) {
        SharedPreferences.Editor ed = prefs.edit();

        ed.putString(key, value);

        ed.commit();
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor ed = prefs.edit();

        ed.putInt(key, value);

        ed.commit();
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor ed = prefs.edit();

        ed.putBoolean(key, value);

        ed.commit();

    }

    public void setLong(String key, long value) {
        SharedPreferences.Editor ed = prefs.edit();

        ed.putLong(key, value);

        ed.commit();
    }

    public long getLong(String key) {
        return getLongOrDefault(key, 0);
    }

    public long getLongOrDefault(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getStringOrDefault(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }


    /**
     * The stored JSON is parsed only when the cache is empty. When the parse yields null, as with
     * nothing stored, a new blank bean is cached instead, so this never returns null.
     */
    public LoginBean getLoginBean() {
        if (loginBean==null){
            loginBean= JsonUtil.fromJson(this.getString(KEY_LOGIN_BEAN),LoginBean.class);
            if (loginBean==null)
                loginBean= new LoginBean();
        }
        return loginBean;
    }

    public UserInfoBean getUserInfoBean() {
        if (userInfoBean==null){
            userInfoBean= JsonUtil.fromJson(this.getString(KEY_USER_INFO_BEAN),UserInfoBean.class);
            if (userInfoBean==null)
                userInfoBean= new UserInfoBean();
        }
        return userInfoBean;
    }

    /**
     * The cached object and the stored JSON are replaced together, so later getLoginBean calls
     * return this same object without reparsing.
     */
    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
        this.setString(KEY_LOGIN_BEAN, JsonUtil.getGson().toJson(loginBean));
    }

    public void setUserInfoBean(UserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
        this.setString(KEY_USER_INFO_BEAN, JsonUtil.getGson().toJson(userInfoBean));
    }

    /**
     * Clearing the cache and storing an empty string makes the next getLoginBean build a fresh
     * blank bean.
     */
    public void clearLoginBean(){
        loginBean=null;
        this.setString(KEY_LOGIN_BEAN,"");
    }

    /**
     * 得到tool路径后面的部分
     */
    public static String getPathAfterTool(String str){
        if (TextUtils.isEmpty(str)) return "";
        String subString = "tool/";
        // The last occurrence is used. For "a/tool/b.mp3" the index is 2 and the result starts at
        // 2 + 5 = 7, giving "b.mp3". A string ending in "tool/" yields an empty result.
        int startIndex= str.lastIndexOf(subString);
        int endIndex = str.length();
        if(startIndex >= endIndex){
            return "";
        }
        if(startIndex == -1 || endIndex == -1){
            return "";
        }
        return str.substring(startIndex+subString.length(), endIndex);
    }
}
