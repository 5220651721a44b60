/*
 * Receives a success flag, the user id and a message after editing user info.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IEditUserInfoCallBack {
    void onResponseEditUserInfo(boolean success, String userId, String message);
}
