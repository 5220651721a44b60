/*
 * Receives whether a user is logged in, or a root-cause string on failure.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface ILoginStatusCallBack {
    void onLoginStatus(boolean isLogin);
    void onError(String rootCause);
}
