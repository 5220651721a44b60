/*
 * Receives the account status as a single string once it is prepared.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IGetAccountStatusCallBack {
    void onAccountStatusPrepared(String accountStatus);
}
