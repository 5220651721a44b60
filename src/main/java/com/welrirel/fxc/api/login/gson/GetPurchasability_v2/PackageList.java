/*
 * One purchasable package in a NewDatum tab: day and month counts, price, an isAuto value,
 * provider, package id and type, normal and focus pictures, a name, pay code info and its Images.
 * Numbers are boxed Integers, so a missing key gives null, and unboxing that into an int throws
 * NullPointerException.
 */
package com.welrirel.fxc.api.login.gson.GetPurchasability_v2;

public class PackageList {
    private Integer day;
    private Integer month;
    private Integer price;
    private Integer isAuto;
    private String provider;
    private String packageid;
    private String packageType;
    private String pic;
    private String focuspic;
    private String name;
    private String payCodeInfo;
    private Images images;

    public Integer getDay() {
        return day;
    }

    public Integer getMonth() {
        return month;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getIsAuto() {
        return isAuto;
    }

    public String getProvider() {
        return provider;
    }

    public String getPackageid() {
        return packageid;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getPic() {
        return pic;
    }

    public String getFocuspic() {
        return focuspic;
    }

    public String getName() {
        return name;
    }

    public String getPayCodeInfo() {
        return payCodeInfo;
    }

    public Images getImages() {
        return images;
    }
}
