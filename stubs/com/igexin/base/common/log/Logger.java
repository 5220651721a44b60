// Stand-in for the Getui SDK's logger: writes to the Android log.
package com.igexin.base.common.log;

import android.util.Log;

public final class Logger {
    public static void log(String msg) {
        Log.d("PushSdk", msg);
    }
}
