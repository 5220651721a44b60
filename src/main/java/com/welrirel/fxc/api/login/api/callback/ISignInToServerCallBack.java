/*
 * Receives a success flag, code and result string after signing in to the server.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface ISignInToServerCallBack {
    void onResponseLoginStatus(boolean success, String code, String result);
}
