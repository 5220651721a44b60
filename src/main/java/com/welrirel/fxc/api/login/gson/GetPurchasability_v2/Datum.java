/*
 * A price and month count pair, both boxed Integers that are null when absent.
 */
package com.welrirel.fxc.api.login.gson.GetPurchasability_v2;

public class Datum {
    private Integer price;
    private Integer month;

    public Integer getPrice() {
        return price;
    }

    public Integer getMonth() {
        return month;
    }
}
