/*
 * Receives a success flag and a result after verifying an account registration.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IVerifyRegisterAccountCallBack {
    void onResponseVerifyRegisterAccount(boolean success, String result);
}
