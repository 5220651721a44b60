/*
 * One VIP right with package type, expire time, provider and rights type; both AccountRights and
 * DeviceRights hold lists of it.
 */
package com.welrirel.fxc.api.login.gson.querydevicerights;

public class VipRight {
    private Integer packageType;
    private Long expire;
    private String provider;
    private String rightsType;

    public Integer getPackageType() {
        return packageType;
    }

    public Long getExpire() {
        return expire;
    }

    public String getProvider() {
        return provider;
    }

    public String getRightsType() {
        return rightsType;
    }
}
