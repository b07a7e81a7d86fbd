package com.kk.wordtutor.framework.util;

/**
 * 短提示
 */
public class ToastUtil {

    private ToastUtil() {
    }

    /**
     * 用 Application 弹出字符串资源 resId 的短提示
     */
    public static void show(int resId) {
        AppUtils.showToast(resId);
    }
}
