/*
 * Receives a success flag, code and result after generating a user-info QR code.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IGenUserInfoQrcodeCallBack {
    void onResponseGenUserInfoQrcode(boolean success, String code, String result);
}
