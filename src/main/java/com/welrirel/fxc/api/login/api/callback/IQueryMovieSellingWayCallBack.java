/*
 * Receives a success flag and result of a movie selling-way query.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IQueryMovieSellingWayCallBack {
    void onResponseQueryMovieSellingWayCall(boolean success, String result);
}
