/*
 * Top-level device-rights reply, wrapping its Data payload.
 */
package com.welrirel.fxc.api.login.gson.querydevicerights;

public class QueryDeviceRights {
    private Data data;

    public Data getData() {
        return data;
    }
}
