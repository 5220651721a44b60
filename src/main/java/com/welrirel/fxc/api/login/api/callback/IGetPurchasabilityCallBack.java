/*
 * Receives a success flag and a result string of a purchasability query.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IGetPurchasabilityCallBack {
    void onResponseGetPurchasability(boolean success, String result);
}
