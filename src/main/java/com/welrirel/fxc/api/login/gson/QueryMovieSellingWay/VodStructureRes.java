/*
 * VOD pricing in the selling-way reply, shaped like product packet pricing.
 */
package com.welrirel.fxc.api.login.gson.QueryMovieSellingWay;

public class VodStructureRes {
    public int price;
    public int vipPrice;
    public int costPrice;
    public String pid;
}
