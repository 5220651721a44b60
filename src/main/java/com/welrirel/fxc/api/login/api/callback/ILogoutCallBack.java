/*
 * Receives a success flag, code and message after a server logout.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface ILogoutCallBack {
    void onResponseLogout(boolean success, String code, String message);
}
