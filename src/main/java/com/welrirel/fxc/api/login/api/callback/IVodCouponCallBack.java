/*
 * Receives a success flag and a message after a VOD coupon request.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IVodCouponCallBack {
    void onResponseVodCouponCall(boolean success, String message);
}
