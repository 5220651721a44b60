/*
 * Receives a success flag, code and result of a user-info QR code check.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface ICheckUserInfoQrcodeCallBack {
    void onResponseCheckUserInfoQrcodee(boolean success, String code, String result);
}
