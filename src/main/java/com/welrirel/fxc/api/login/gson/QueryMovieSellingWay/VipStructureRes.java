/*
 * One entry of the selling-way reply's list of supported VIP types.
 */
package com.welrirel.fxc.api.login.gson.QueryMovieSellingWay;

public class VipStructureRes {
    public String supportVipType;
}
