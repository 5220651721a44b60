package com.welrirel.fxc.api.login.userdata;

import android.accounts.AccountManager;
import android.content.Context;

import com.welrirel.fxc.api.login.api.AccountDB;

public class AccountUtils {
    /** Remembered accounts live in Android's AccountManager, under ACCOUNT_TYPE. */
    public static boolean USED_AM = true;
    public static final String ACCOUNT_TYPE = "com.welrirel.fxc.account";

    /** The system account of that name, or null. */
    public static android.accounts.Account getAccount(Context context, String accountName) {
        for (android.accounts.Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                return account;
            }
        }
        return null;
    }

    /** The logged-in account; an empty AccountDB when nobody is logged in. */
    public static AccountDB includeLoginAccount(Context context) {
        AccountDB accountDB = AccountPreferences.getAccountDB(context);
        return accountDB != null ? accountDB : new AccountDB();
    }
}
