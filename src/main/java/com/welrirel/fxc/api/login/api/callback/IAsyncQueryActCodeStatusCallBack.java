/*
 * Receives a success flag, code and message; its method shares the conversion callback's name.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IAsyncQueryActCodeStatusCallBack {
    void onResponseAsyncActCodeConversionNew(boolean isSuccess, String code, String message);
}
