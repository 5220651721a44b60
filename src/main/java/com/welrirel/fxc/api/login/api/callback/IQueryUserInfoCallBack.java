/*
 * Receives a success flag, user id and result of a user info query.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IQueryUserInfoCallBack {
    void onResponseQueryUserInfo(boolean success, String userId, String result);
}
