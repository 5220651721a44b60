/*
 * Reads an Android system property, returning def when the key is unset.
 */
package com.foxconn.lib.util;

import android.os.SystemProperties;

public class SystemPropUtil {
    public static String getprop(String key, String def) {
        return SystemProperties.get(key, def);
    }
}
