/*
 * Receives a success flag, code and message after obtaining service rights.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IObtainServiceRightsCallBack {
    void onResponseObtainServiceRights(boolean success, String code, String message);
}
