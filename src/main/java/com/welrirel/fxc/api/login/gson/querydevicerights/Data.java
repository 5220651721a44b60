/*
 * Device-rights payload separating rights tied to the account from rights tied to the device.
 */
package com.welrirel.fxc.api.login.gson.querydevicerights;

public class Data {
    private AccountRights accountRights;
    private DeviceRights deviceRights;

    public AccountRights getAccountRights() {
        return accountRights;
    }

    public DeviceRights getDeviceRights() {
        return deviceRights;
    }
}
