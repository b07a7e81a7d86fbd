package com.kk.wordtutor.framework.util;

/**
 * 文件名工具
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * 地址对应的本地相对路径，与 AppPrefs.getPathAfterTool 同一规则（取 "tool/" 之后的部分），
     * 下载时按这个路径保存，播放时按这个路径读取。
     */
    public static String getFileName(String url) {
        return AppPrefs.getPathAfterTool(url);
    }
}
