/*
 * Receives a success flag, a message and a result of a knowledge purchasability query.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IKnowledgePurchasabilityCallBack {
    void onResponseKnowledgePurchasability(boolean success, String message, String result);
}
