/*
 * Forwards to android.util.Log, with the one-argument overloads supplying the fixed tag
 * jdpersonnel. Each message goes through String.valueOf, so a null message is logged as the text
 * null.
 */
package com.draroren.jdpersonnel.utils;

/**
 * 日志工具：带或不带 tag 的 i/d/e/w，写到 android.util.Log
 */
public class Log {

    private static final String TAG = "jdpersonnel";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }
}
