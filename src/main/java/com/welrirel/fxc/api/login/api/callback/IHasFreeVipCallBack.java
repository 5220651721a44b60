/*
 * Receives a success flag, a flag string and a message about free VIP.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IHasFreeVipCallBack {
    void onResponseHaveFreeVip(boolean success, String flag, String message);
}
