/*
 * Receives success and, in one string, an SMS token or a message for a password change.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface ISendChangePasswordCallBack {
    void onResponseSendChangePassword(boolean success, String smsTokenOrMessage);
}
