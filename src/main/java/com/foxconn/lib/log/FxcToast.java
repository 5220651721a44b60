/*
 * Wraps an Android Toast so it can stay up for a chosen time. The constructor picks the long or
 * short system length from the requested milliseconds, and show() posts a cancel for after that
 * many milliseconds.
 */
package com.foxconn.lib.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast shown for a given number of milliseconds, then cancelled.
 */
public class FxcToast {
    private final Toast mToast;
    private final int mDuration;

    private FxcToast(Context context, String msg, int durationMs) {
        // Only values above 2000 ms choose the long system length, so 2000 (the boolean form's
        // false) gets the short length and 3500 (its true) gets the long one.
        mToast = Toast.makeText(context, msg, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        mDuration = durationMs;
    }

    /** longTime: 3500 ms instead of 2000 ms. */
    public static FxcToast makeText(Context context, String msg, boolean longTime) {
        return new FxcToast(context, msg, longTime ? 3500 : 2000);
    }

    public static FxcToast makeText(Context context, String msg, int durationMs) {
        return new FxcToast(context, msg, durationMs);
    }

    public static FxcToast makeText(Context context, int resId, int durationMs) {
        return new FxcToast(context, context.getString(resId), durationMs);
    }

    public static FxcToast makeText(Context context, int resId, boolean longTime) {
        return makeText(context, context.getString(resId), longTime);
    }

    /** Shows the message at once. */
    public static void makeText(Context context, String msg) {
        makeText(context, msg, false).show();
    }

    public void show() {
        mToast.show();
        // Posted on the main looper, so the cancel runs on the UI thread whichever thread called
        // show().
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mToast.cancel();
            }
        }, mDuration);
    }
}
