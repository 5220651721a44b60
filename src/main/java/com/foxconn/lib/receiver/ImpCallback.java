/*
 * A result callback: onSuccess receives a string, and onError receives a code and a message.
 */
package com.foxconn.lib.receiver;

public interface ImpCallback {
    void onSuccess(String result);

    void onError(int code, String msg);
}
