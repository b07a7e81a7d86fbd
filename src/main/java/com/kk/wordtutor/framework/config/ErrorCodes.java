/*
 * Collects the server's error codes as int constants, grouped by API area: login, textbook, study
 * progress, course unit, vocabulary training and statistics. Each constant's name repeats its
 * value, so callers match responses by number.
 */
package com.kk.wordtutor.framework.config;

/**
 * 服务器返回的错误码统一枚举处
 */
public class ErrorCodes {

    /****登录接口相关****/
    public static final int CODE_56000101 = 56000101;

    /****教材接口相关****/
    public static final int CODE_56000201 = 56000201;
    public static final int CODE_56000202 = 56000202;
    /**
     * Has the same value as CODE_56000202, so both names match the same server code. The two
     * cannot both be case labels in one switch.
     */
    public static final int CODE_56000202B = 56000202;  // 没有订阅教材
    public static final int CODE_56000203 = 56000203;

    /****学习进度接口相关****/
    public static final int CODE_56000301 = 56000301;
    public static final int CODE_56000302 = 56000302;
    public static final int CODE_56000303 = 56000303;
    public static final int CODE_56000304 = 56000304;
    public static final int CODE_56000305 = 56000305;
    public static final int CODE_56000306 = 56000306;   // 已完成测评

    /****课程单元接口相关****/
    public static final int CODE_56000401 = 56000401;
    public static final int CODE_56000402 = 56000402;
    public static final int CODE_56000403 = 56000403;
    public static final int CODE_56000404 = 56000404;
    public static final int CODE_56000405 = 56000405;

    /****词汇训练接口相关****/
    public static final int CODE_56000501 = 56000501;   // 没有学习计划
    public static final int CODE_56000503 = 56000503;   // 认读单词结束
    public static final int CODE_56000504 = 56000504;   // 本月学完
    public static final int CODE_56000502 = 56000502;   // 没有校区弹出

    /****统计接口相关****/
    public static final int CODE_56000601 = 56000601;
}
