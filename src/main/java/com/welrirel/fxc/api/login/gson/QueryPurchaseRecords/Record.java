/*
 * One purchase record: package type with its interpreted text, type, product, CD ids, a price
 * string, and pay time and limit date as nullable Longs.
 */
package com.welrirel.fxc.api.login.gson.QueryPurchaseRecords;

public class Record {
    private Integer packageType;
    private String type;
    private String product;
    /**
     * Gson matches the key CDid exactly, case included, as with subCDid.
     */
    private String CDid;
    private String subCDid;
    private String price;
    private Long payTime;
    private Long limitdate;
    private String packageTypeInterpret;

    public Integer getPackageType() {
        return packageType;
    }

    public String getType() {
        return type;
    }

    public String getProduct() {
        return product;
    }

    public String getCDid() {
        return CDid;
    }

    public String getSubCDid() {
        return subCDid;
    }

    public String getPrice() {
        return price;
    }

    public Long getPayTime() {
        return payTime;
    }

    /**
     * The lower-case getter name doesn't affect parsing; Gson maps by the field name.
     */
    public Long getlimitdate() {
        return limitdate;
    }

    public String getPackageTypeInterpret() {
        return packageTypeInterpret;
    }
}
