/*
 * Screen-width, dp and audio-folder helpers that delegate to AppUtils or application resources, so
 * rounding and the audio folder match AppUtils.
 */
package com.kk.wordtutor.framework.util;

import android.content.Context;
import android.content.res.Resources;

import com.kk.wordtutor.framework.app.AppContext;

/**
 * 屏幕尺寸与音频目录工具，无需传入 Context 的方法使用 AppContext.getApplication()
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * 屏幕宽度，单位像素
     */
    public static int getScreenWidth() {
        // Comes from the resources chosen by getResources below.
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp 转像素，四舍五入
     */
    public static int dpToPx(float dp) {
        // Same rounding as AppUtils.dpToPx, using the application context.
        return AppUtils.dipToPx(dp);
    }

    /**
     * 音频所在目录，以分隔符结尾，和 AppUtils 的下载目录是同一个；
     * 调用方拼上 FileUtils.getFileName(url)。
     */
    public static String getAudioPath(Context context) {
        return AppUtils.getMediaDir(context);
    }

    private static Resources getResources() {
        Context context = AppContext.getApplication();
        // Without an application, system resources still provide display metrics, so screen width
        // can be read before it is set.
        return context != null ? context.getResources() : Resources.getSystem();
    }
}
