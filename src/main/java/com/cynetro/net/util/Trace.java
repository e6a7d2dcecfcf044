/*
 * Logs debug, info and error messages under one tag only while the static model flag is true.
 */
package com.cynetro.net.util;

import android.util.Log;

/**
 * 日志工具, model为true时才输出
 */
public class Trace {
    private static final String TAG = "Trace";
    /**
     * Starts false, so nothing is logged until it is set.
     */
    public static boolean model;

    public static void d(String msg) {
        if (model) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (model) Log.i(TAG, msg);
    }

    public static void e(String msg) {
        if (model) Log.e(TAG, msg);
    }
}
