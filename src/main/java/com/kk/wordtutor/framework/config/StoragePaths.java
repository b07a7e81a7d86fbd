/*
 * Holds storage paths, a page size and preference key names, and builds the punch-card share URL
 * from the share address, the logged-in user's id and today's date.
 */
package com.kk.wordtutor.framework.config;

import android.os.Environment;

import com.kk.wordtutor.framework.util.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StoragePaths {
    // 日志的存放路径
    public static String rootDir = Environment.getExternalStorageDirectory().toString() + "/kk/WordTutor/";
    /**
     * Built from rootDir when the class loads, so a later change to rootDir does not move it.
     */
    public static String cacheLogDir = rootDir + "cache/log/";

    public static int pageSize = 20;

    public static final String OPEN_ID_KEY = "openid";
    public static final String ACCESS_TOKEN_KEY = "accessToken";
    public static final String SCREEN_NAME_KEY = "screen_name";
    public static final String PROFILE_IMAGE_URL_KEY = "profile_image_url";

    /**
     * Appends the user id and today's date as yyyyMMdd in the default time zone. For user 12 this
     * gives the address followed by "userId=12&date=" and eight digits. If getAddress returns
     * null, the URL starts with the text "null".
     */
    public static String getPunchCardUrl(){
        String url;
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMdd");
        String dateString =simpleDateFormat.format(new Date());
        url = ServerAddress.HTTP_SERVER_SHARE_H5.getAddress()+"userId="+
                AppPrefs.getInstance().getLoginBean().getUserId()+"&date="+dateString;
        return url;
    }
}
