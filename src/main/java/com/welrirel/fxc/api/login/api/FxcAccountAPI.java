package com.welrirel.fxc.api.login.api;

import android.content.Context;

import com.foxconn.lib.util.SystemPropUtil;

/** Settings of the account library. */
public class FxcAccountAPI {
    public FxcAccountAPI(Context context) {
    }

    /** The account server's base URL. */
    public String getURL_Server() {
        return Account.server("account");
    }

    /** Whether auto-renewal packages and their agreement are offered. */
    public static boolean vipShowRenewals() {
        return SystemPropUtil.getprop("persist.sys.fxc.vip.renewals", "1").equals("1");
    }

    /** Whether a device's VIP may move to an account. */
    public static boolean transviprights() {
        return SystemPropUtil.getprop("persist.sys.fxc.vip.transrights", "0").equals("1");
    }

    /** Whether the platform is iQIYI's. */
    public static boolean iqyplatform() {
        return SystemPropUtil.getprop("persist.sys.fxc.sdk", "").contains("IQIYI");
    }
}
