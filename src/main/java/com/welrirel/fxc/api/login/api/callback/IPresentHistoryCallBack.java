/*
 * Receives a success flag and result string of a present-history query.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IPresentHistoryCallBack {
    void onResponsePresentHistoryCall(boolean success, String result);
}
