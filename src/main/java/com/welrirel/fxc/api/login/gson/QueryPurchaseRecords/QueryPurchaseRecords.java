/*
 * Top-level purchase-records reply, wrapping its Data payload.
 */
package com.welrirel.fxc.api.login.gson.QueryPurchaseRecords;

public class QueryPurchaseRecords {
    private Data data;

    public Data getData() {
        return data;
    }
}
