/*
 * Receives the locally stored AccountDB, or a root-cause string on failure.
 */
package com.welrirel.fxc.api.login.api.callback;

import com.welrirel.fxc.api.login.api.AccountDB;

public interface IGetLocalAccountDataCallBack {
    void onAccountDataPrepared(AccountDB accountDB);
    void onError(String rootCause);
}
