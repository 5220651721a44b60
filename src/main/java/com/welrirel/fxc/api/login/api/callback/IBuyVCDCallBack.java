/*
 * Receives a success flag and one string carrying either result or error.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IBuyVCDCallBack {
    void onResponseBuyVCDCall(boolean success, String resultOrError);
}
