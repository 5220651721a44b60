/*
 * Receives a success flag and a result after verifying a password change.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IVerifyChangePasswordCallBack {
    void onResponseVerifyChangePassword(boolean success, String result);
}
