/*
 * Receives a success flag, a code and a result string after a VIP purchase.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IBuyVipCallBack {
    void onResponseBuyVip(boolean success, String code, String result);
}
