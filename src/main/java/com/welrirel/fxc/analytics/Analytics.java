/*
 * Logs analytics events at info level through LogUtil, one line per event, holding the app's
 * package name, the event name and the fields the chosen overload was given. Each public overload
 * formats its own fields and passes them to report, which adds the package name taken from the
 * Context.
 */
package com.welrirel.fxc.analytics;

import android.content.Context;

import com.foxconn.lib.log.LogUtil;

import org.json.JSONObject;

/**
 * Event reporting: each event goes to the log with its fields, under the tag "FxcAnalytics".
 */
public class Analytics {
    private static final String TAG = "FxcAnalytics";

    public static void onEvent(Context context, String event) {
        // With no fields the logged line ends in a single trailing space after the event name.
        report(context, event, "");
    }

    public static void onEvent(Context context, String event, String label) {
        report(context, event, "label=" + label);
    }

    public static void onEvent(Context context, String event, JSONObject data) {
        report(context, event, "data=" + data);
    }

    public static void onEvent(Context context, String event, JSONObject data, String pkgTag) {
        report(context, event, "pkg=" + pkgTag + " data=" + data);
    }

    public static void onEvent(Context context, String event, String label, int value) {
        report(context, event, "label=" + label + " value=" + value);
    }

    public static void handleEvent(Context context, String event, JSONObject data) {
        report(context, event, "data=" + data);
    }

    private static void report(Context context, String event, String fields) {
        // The Context is used only for getPackageName(), so a null context throws here. Example:
        // onEvent(ctx, "play", "home", 3) logs "app=<package> event=play label=home value=3".
        LogUtil.i(TAG, "app=" + context.getPackageName() + " event=" + event + " " + fields);
    }
}
