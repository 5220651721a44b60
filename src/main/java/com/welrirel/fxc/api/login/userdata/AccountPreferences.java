package com.welrirel.fxc.api.login.userdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.welrirel.fxc.api.login.api.AccountDB;

/** The device's store of the logged-in account and its device rights JSON. */
public class AccountPreferences {
    private static final String PREFS = "fxc_account";
    private static final String KEY_ACCOUNT = "accountDB";
    private static final String KEY_RIGHTS = "deviceRights";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveDeviceRights(Context context, String deviceRights) {
        prefs(context).edit().putString(KEY_RIGHTS, deviceRights).commit();
    }

    /** Stores the logged-in account; null clears it (logged out). */
    public static void saveAccountDB(Context context, AccountDB accountDB) {
        prefs(context).edit().putString(KEY_ACCOUNT, accountDB == null ? null : new Gson().toJson(accountDB)).commit();
    }

    /** The logged-in account with the stored device rights, or null when nobody is logged in. */
    public static AccountDB getAccountDB(Context context) {
        String json = prefs(context).getString(KEY_ACCOUNT, null);
        if (json == null) {
            return null;
        }
        AccountDB accountDB = new Gson().fromJson(json, AccountDB.class);
        accountDB.setDeviceRights(prefs(context).getString(KEY_RIGHTS, ""));
        return accountDB;
    }
}
