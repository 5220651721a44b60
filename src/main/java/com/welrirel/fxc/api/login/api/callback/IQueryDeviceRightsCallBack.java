/*
 * Receives a success flag, code and result of a device rights query.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IQueryDeviceRightsCallBack {
    void onResponseQueryDeviceRights(boolean success, String code, String result);
}
