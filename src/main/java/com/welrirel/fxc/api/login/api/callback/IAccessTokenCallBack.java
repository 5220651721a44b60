/*
 * Receives either a prepared access token string or an error message.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IAccessTokenCallBack {
    void onAccessTokenPrepared(String accessToken);
    void onError(String errorMessage);
}
