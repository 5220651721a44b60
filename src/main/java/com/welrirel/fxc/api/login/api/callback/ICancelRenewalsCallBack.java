/*
 * Receives success, the subscription and package types as ints, and a message.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface ICancelRenewalsCallBack {
    void onResponseCancelRenewals(boolean success, int subType, int packageType, String message);
}
