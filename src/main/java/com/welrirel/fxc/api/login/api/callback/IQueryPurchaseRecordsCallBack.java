/*
 * Receives a success flag, code and result of a purchase records query.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IQueryPurchaseRecordsCallBack {
    void onResponseQueryPurchaseRecords(boolean success, String code, String result);
}
