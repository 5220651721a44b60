/*
 * Receives a success flag and a message after registering a user by phone number.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface ICreateWithPhoneNumberCallBack {
    void onRegisterUserResponse(boolean success, String message);
}
