/*
 * Config part of a selling-way reply, carrying a corner mark string.
 */
package com.welrirel.fxc.api.login.gson.QueryMovieSellingWay;

public class Config {
    private String cornerMark;

    public String getCornerMark() {
        return cornerMark;
    }
}
