/*
 * One sign right: price, old price and next pay time as strings, boxed Integer pay type and
 * package type, and a name. The strings are kept as received, so arithmetic needs parsing first.
 */
package com.welrirel.fxc.api.login.gson.querydevicerights;

public class SignRight {
    private String price;
    private String oldPrice;
    private String nextPaytime;
    private Integer payType;
    private String name;
    private Integer packageType;

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getNextPaytime() {
        return nextPaytime;
    }

    public Integer getPayType() {
        return payType;
    }

    public String getName() {
        return name;
    }

    public Integer getPackageType() {
        return packageType;
    }
}
