/*
 * Static helpers shared across the app: version and debug flags, network type, toasts and dialogs,
 * dp conversion, saving a bitmap, reading the first word meaning, and the local media directory.
 * Methods that take no Context use AppContext.getApplication(), and getNetworkType and getMediaDir
 * also fall back between the application and the caller's context. Every directory getter at the
 * end goes through getMediaDir, so downloaders and players share one folder. The dialog helpers
 * check canShowDialog first and return null instead of a dialog when it fails, so callers must
 * handle null.
 */
package com.kk.wordtutor.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.kk.wordtutor.BuildConfig;
import com.kk.wordtutor.framework.app.AppContext;
import com.kk.wordtutor.framework.config.ReleaseConfig;
import com.kk.wordtutor.widget.dialog.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 常用工具：版本、网络、提示框、尺寸换算和本地文件目录
 */
public class AppUtils {

    /**
     * getNetworkType 的返回值
     */
    public static final int NETWORK_NONE = 0;
    /**
     * getNetworkType returns this for every connected network except TYPE_MOBILE, so ethernet also
     * counts here.
     */
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /**
     * 各下载器和播放器共用的媒体目录名，位于应用的 files 目录下
     */
    private static final String MEDIA_DIR_NAME = "resource";

    /**
     * 单词释义之间的分隔符
     */
    private static final String MEANING_SEPARATOR = "$$$";

    /**
     * Labels for the helper dialogs: CANCEL_TEXT is the second button of showConfirmDialog, and
     * CONFIRM_TEXT is the only button of showDialog.
     */
    private static final String CONFIRM_TEXT = "确定";
    private static final String CANCEL_TEXT = "取消";

    /**
     * Only static members, so the class is never instantiated.
     */
    private AppUtils() {
    }

    /**
     * 请求参数 "v"：数值版本号（BuildConfig.VERSION_CODE）的十进制字符串。签名方法的第二个参数是
     * String，所以这里返回 String。
     */
    public static String getAppVersion() {
        // For example, a VERSION_CODE of 42 gives "42".
        return String.valueOf(BuildConfig.VERSION_CODE);
    }

    /**
     * 安装包是否带 debuggable 标记
     */
    public static boolean isDebuggable(Context context) {
        // A null context reports not debuggable instead of throwing.
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        // Only the FLAG_DEBUGGABLE bit is tested, so other bits in flags do not change the result.
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 调试开关，跟随 ReleaseConfig.debugEnabled
     */
    public static boolean isDebug() {
        return ReleaseConfig.debugEnabled;
    }

    public static String getVersionName() {
        // Passes the application context; if that is null, the overload skips the lookup and
        // returns BuildConfig.VERSION_NAME.
        return getVersionName(AppContext.getApplication());
    }

    /**
     * 包信息里的 versionName；读不到时用 BuildConfig.VERSION_NAME
     */
    public static String getVersionName(Context context) {
        if (context != null) {
            try {
                // Flags 0 asks only for basic package info. The app's own package normally
                // resolves, and the catch handles the checked exception.
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // An empty versionName is treated like a missing one and falls through to the
                // BuildConfig value.
                if (info != null && !TextUtils.isEmpty(info.versionName)) {
                    return info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 当前网络类型：0 无网络，1 WiFi（及其他非移动网络），2 移动数据
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        // Uses the application context when the caller passes null, and reports no network when
        // both are null.
        Context ctx = context != null ? context : AppContext.getApplication();
        if (ctx == null) {
            return NETWORK_NONE;
        }
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as no network.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Only TYPE_MOBILE maps to 2. Every other connected type falls through to NETWORK_WIFI.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        return NETWORK_WIFI;
    }

    /**
     * 用 Application 弹出短提示
     */
    public static void showToast(int resId) {
        // resId is a string resource. The application context lets a toast appear without an
        // Activity.
        Toast.makeText(AppContext.getApplication(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 两个按钮的确认框：确认按钮文字由调用方给出，另一个按钮为“取消”。
     * 页面已在结束时不弹出，返回 null。
     */
    public static CustomDialog showConfirmDialog(Context context, String title, String message,
                                                 DialogInterface.OnClickListener positiveListener,
                                                 DialogInterface.OnClickListener negativeListener,
                                                 String positiveText, boolean cancelable) {
        // Null context or finishing Activity: nothing is shown and null is returned.
        if (!canShowDialog(context)) {
            return null;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(CANCEL_TEXT, negativeListener)
                .setCancelable(cancelable);
        // show() returns the dialog, so the caller can keep it and dismiss it later.
        return builder.show();
    }

    /**
     * 只有一个“确定”按钮的提示框。CustomDialog 只在设置了负按钮文字时才显示按钮行，
     * 所以“确定”放在负按钮上。
     */
    public static CustomDialog showDialog(Context context, String title, String message,
                                          DialogInterface.OnClickListener listener, boolean cancelable) {
        if (!canShowDialog(context)) {
            return null;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setNegativeButton(CONFIRM_TEXT, listener)
                .setCancelable(cancelable);
        // The listener runs when "确定" is tapped.
        return builder.show();
    }

    /**
     * 只有一个“确定”按钮的消息框，同 showDialog
     */
    public static CustomDialog showMessageDialog(Context context, String title, String message,
                                                 DialogInterface.OnClickListener listener, boolean cancelable) {
        return showDialog(context, title, message, listener, cancelable);
    }

    /**
     * Any non-null context that is not an Activity passes. An Activity passes only while it is not
     * finishing.
     */
    private static boolean canShowDialog(Context context) {
        if (context == null) {
            return false;
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    public static void hideKeyboard(Context context, View view) {
        // Both a context and a view are needed; the view supplies the window token whose keyboard
        // is hidden.
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * dp 转像素，四舍五入
     */
    public static int dpToPx(Context context, float dp) {
        // Without a context, system resources supply the density.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        // Adding 0.5 before the int cast rounds non-negative results. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, so 28; at density 1.5 it gives 15.5, so 16.
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(float dp) {
        // Uses the application context; if that is null, dpToPx falls back to system resources.
        return dpToPx(AppContext.getApplication(), dp);
    }

    /**
     * 把图片写入外部缓存目录（不可用时用内部缓存目录）下的 fileName，已有同名文件会被覆盖。
     *
     * @return 写入成功返回 true
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String fileName,
                                     Bitmap.CompressFormat format, int quality) {
        // Bad input returns false before any directory or file is touched.
        if (context == null || bitmap == null || TextUtils.isEmpty(fileName)) {
            return false;
        }
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, fileName);
        // fileName may include subfolders, such as "share/card.png". The missing parent folders
        // are created here.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false if the bitmap could not be encoded. That value is returned
            // after the flush.
            boolean ok = bitmap.compress(format, quality, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed on every path, including a failed compress. A close error is
            // only logged and does not change the returned value.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 释义以 "$$$" 分隔，返回第一个释义（去掉首尾空白）；null 返回 ""。
     * 例："n. 苹果$$$n. 苹果树" 返回 "n. 苹果"。
     */
    public static String getFirstMeaning(String meanings) {
        if (meanings == null) {
            return "";
        }
        // Only the first separator matters. A string that starts with "$$$" gives "", because
        // index is 0.
        int index = meanings.indexOf(MEANING_SEPARATOR);
        String first = index >= 0 ? meanings.substring(0, index) : meanings;
        // Spaces beside the separator are dropped; for example, "n. 苹果 $$$n. 苹果树" gives "n. 苹果".
        return first.trim();
    }

    /**
     * 媒体文件目录，以分隔符结尾，调用方直接拼上 AppPrefs.getPathAfterTool(url)。
     * 下载（getDownloadDir、getAudioCacheDir）和播放（getResourceDir、getSoundDirectory、
     * getStoragePath、getVoiceDirPath、CommonUtils.getAudioPath）都返回这同一个目录，
     * 所以下载下来的文件就是播放时读的文件。
     */
    static String getMediaDir(Context context) {
        // The application context is preferred. The caller's context is used only when the
        // application is not available.
        Context ctx = AppContext.getApplication();
        if (ctx == null) {
            ctx = context;
        }
        // A fixed folder named "resource" inside the app's files directory.
        File dir = new File(ctx.getFilesDir(), MEDIA_DIR_NAME);
        if (!dir.exists()) {
            // Created on demand, so callers can write into it without checking first.
            dir.mkdirs();
        }
        // For example "…/files/resource/". Callers append a relative path directly, with no extra
        // separator.
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getDownloadDir(Context context) {
        return getMediaDir(context);
    }

    public static String getAudioCacheDir(Context context) {
        return getMediaDir(context);
    }

    public static String getResourceDir(Context context) {
        return getMediaDir(context);
    }

    public static String getSoundDirectory(Context context) {
        return getMediaDir(context);
    }

    public static String getStoragePath(Context context) {
        return getMediaDir(context);
    }

    public static String getVoiceDirPath(Context context) {
        return getMediaDir(context);
    }
}
