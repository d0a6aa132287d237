package com.melvanix.Helper;

/**
 * 调试日志：输出到标准错误流
 */
public class MyLog {
    /**
     * Messages are printed only while this is true.
     */
    public static boolean IsPrint = Boolean.getBoolean("melvanix.debug");

    public static void P(String msg) {
        P("Debug", msg);
    }

    public static void P(String tag, String msg) {
        if (IsPrint) {
            System.err.println(tag + ": " + msg);
        }
    }
}
