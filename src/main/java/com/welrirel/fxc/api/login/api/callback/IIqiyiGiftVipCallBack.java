/*
 * Receives a success flag, code and result of an iQIYI gift VIP request.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IIqiyiGiftVipCallBack {
    void onResponseIqiyiGiftVip(boolean success, String code, String result);
}
