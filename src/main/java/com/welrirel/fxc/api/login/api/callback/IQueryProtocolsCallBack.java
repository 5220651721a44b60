/*
 * Receives a success flag, code and result of a protocols query.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IQueryProtocolsCallBack {
    void onResponseQueryProtocols(boolean success, String code, String result);
}
