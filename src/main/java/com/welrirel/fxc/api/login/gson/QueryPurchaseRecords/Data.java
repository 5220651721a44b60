/*
 * Wrapper holding the list of Record entries of a purchase-records reply.
 */
package com.welrirel.fxc.api.login.gson.QueryPurchaseRecords;

import java.util.List;

public class Data {
    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }
}
