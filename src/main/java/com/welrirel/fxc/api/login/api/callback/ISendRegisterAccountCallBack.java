/*
 * Receives success and, in one string, an SMS token or a message for registration.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface ISendRegisterAccountCallBack {
    void onResponseSendRegisterAccount(boolean success, String smsTokenOrMessage);
}
