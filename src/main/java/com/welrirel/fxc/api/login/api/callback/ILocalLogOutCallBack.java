/*
 * Receives whether the local logout succeeded, or a root-cause string on failure.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface ILocalLogOutCallBack {
    void onLocalLogOutStatus(boolean loggedOut);
    void onError(String rootCause);
}
