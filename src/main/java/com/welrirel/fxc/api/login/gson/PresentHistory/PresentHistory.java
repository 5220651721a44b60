/*
 * Top-level present-history reply, wrapping its Data payload.
 */
package com.welrirel.fxc.api.login.gson.PresentHistory;

public class PresentHistory {
    private Data data;

    public Data getData() {
        return data;
    }
}
