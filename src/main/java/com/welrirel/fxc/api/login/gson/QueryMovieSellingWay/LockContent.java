/*
 * Two public int values of a selling-way reply; absent keys read 0.
 */
package com.welrirel.fxc.api.login.gson.QueryMovieSellingWay;

public class LockContent {
    public int lockContent;
    public int vodUnLockable;
}
