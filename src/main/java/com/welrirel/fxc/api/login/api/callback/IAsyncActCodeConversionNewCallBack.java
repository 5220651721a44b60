/*
 * Receives the success flag, code and message of the asynchronous conversion request.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IAsyncActCodeConversionNewCallBack {
    void onResponseAsyncActCodeConversionNew(boolean isSuccess, String code, String message);
}
