/*
 * Rights held by the device itself: a list of VipRight entries.
 */
package com.welrirel.fxc.api.login.gson.querydevicerights;

import java.util.List;

public class DeviceRights {
    private List<VipRight> vipRights;

    public List<VipRight> getVipRights() {
        return vipRights;
    }
}
