/*
 * Receives a success flag and result string of a pay order status query.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IGetPayOrderStatusCallBack {
    void onResponsePayOrderStatus(boolean success, String result);
}
