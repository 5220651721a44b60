/*
 * Deletes a remembered account, matched on the ACCOUNT column, from the SHARP_MEMBER table; each
 * call opens the database helper and closes it again, even if the delete throws. An account that
 * matches no row deletes nothing.
 */
package com.welrirel.fxc.api.login;

import android.content.Context;

import com.welrirel.fxc.account.test.AccountSQLiteManager;

/** The old store of remembered accounts, the SHARP_MEMBER table. */
public class FxcLogin {
    private final Context mContext;

    public FxcLogin(Context context) {
        mContext = context;
    }

    public void deleteAccount(String account) {
        AccountSQLiteManager helper = new AccountSQLiteManager(mContext);
        try {
            helper.getWritableDatabase().delete("SHARP_MEMBER", "ACCOUNT = ?", new String[]{account});
        } finally {
            helper.close();
        }
    }
}
