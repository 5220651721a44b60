/*
 * Receives a success flag, code and result after modifying user info by QR code.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IModifyUserInfoQrcodeCallBack {
    void onResponseModifyUserInfoQrcode(boolean success, String code, String result);
}
