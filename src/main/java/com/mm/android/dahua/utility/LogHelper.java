/*
 * Thin pass-throughs to android.util.Log: d and debug write debug lines, and i writes info lines.
 */
package com.mm.android.dahua.utility;

import android.util.Log;

/**
 * The app's log lines (android.util.Log).
 */
public class LogHelper {
    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
