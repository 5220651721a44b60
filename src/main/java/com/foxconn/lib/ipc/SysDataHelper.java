/*
 * Reads a system property by key; the Context form ignores its context and calls the plain form.
 */
package com.foxconn.lib.ipc;

import android.content.Context;

import com.foxconn.lib.util.SystemPropUtil;

public class SysDataHelper {
    public static String getProp(Context context, String key, String def) {
        return getProp(key, def);
    }

    public static String getProp(String key, String def) {
        return SystemPropUtil.getprop(key, def);
    }
}
