/*
 * Forwards verbose, debug, info and warn logging to android.util.Log. sTag is static, so setTag
 * changes the tag of every later one-argument call in the process.
 */
package com.foxconn.lib.log;

import android.util.Log;

/**
 * android.util.Log wrapper; the one-argument forms log under the tag set by setTag.
 */
public class LogUtil {
    /**
     * The default tag until setTag is called.
     */
    private static String sTag = "FxcLog";

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void v(String msg) {
        Log.v(sTag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String msg) {
        Log.d(sTag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(sTag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String msg) {
        Log.w(sTag, msg);
    }
}
