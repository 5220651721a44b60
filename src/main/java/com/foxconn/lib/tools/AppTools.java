package com.foxconn.lib.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppTools {
    /** The installed version code of the package, 0 when it is not installed. */
    public static int getAppStoreVersion(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
