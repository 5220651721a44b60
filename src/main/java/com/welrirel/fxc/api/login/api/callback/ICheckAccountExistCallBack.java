/*
 * Receives whether the account exists, with the server's code and message.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface ICheckAccountExistCallBack {
    void onResponseAccountExist(boolean exists, String code, String message);
}
