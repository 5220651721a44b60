/*
 * Product packet pricing: price, VIP price and cost price as ints, plus pid.
 */
package com.welrirel.fxc.api.login.gson.QueryMovieSellingWay;

public class ProductPacketStructureRes {
    public int price;
    public int vipPrice;
    public int costPrice;
    public String pid;
}
