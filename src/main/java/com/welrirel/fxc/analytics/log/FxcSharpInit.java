/*
 * Builds a one-line description of the app from its package name, its version name and the
 * persist.sys.fxc.sdk system property, and logs it only when it differs from the line logged
 * before in this process. The lazily created singleton keeps that last line, so repeated
 * initAppConfig calls with nothing changed write nothing.
 */
package com.welrirel.fxc.analytics.log;

import android.content.Context;
import android.content.pm.PackageManager;

import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.util.SystemPropUtil;

/**
 * Reads the app's environment (package, version, site) and logs it when it changes.
 */
public class FxcSharpInit {
    private static FxcSharpInit sInstance;
    private String mConfig;

    public static synchronized FxcSharpInit getInstance() {
        if (sInstance == null) {
            sInstance = new FxcSharpInit();
        }
        return sInstance;
    }

    public synchronized void initAppConfig(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package leaves the version empty instead of failing the call.
            version = "";
        }
        String config = "app=" + context.getPackageName() + " version=" + version
                + " site=" + SystemPropUtil.getprop("persist.sys.fxc.sdk", "");
        // mConfig starts as null, so the first call always logs; synchronized keeps the compare
        // and the update together.
        if (!config.equals(mConfig)) {
            mConfig = config;
            LogUtil.i("FxcAnalytics", "config " + config);
        }
    }
}
