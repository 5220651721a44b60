/*
 * Receives a success flag, a list of Account.AccountPassword entries, and a message.
 */
package com.welrirel.fxc.api.login.api.callback;

import com.welrirel.fxc.api.login.api.Account;
import java.util.ArrayList;

public interface IRecordAccountsCallBack {
    void onResponseRecordAccous(boolean success, ArrayList<Account.AccountPassword> accounts, String message);
}
