/*
 * Receives a client id string together with an error message string.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IGetClientIDCallBack {
    void onResponseClientId(String clientId, String errorMessage);
}
