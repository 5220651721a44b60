/*
 * One CD right: id, name, a nullable Long expire, product id and provider. Gson matches the keys
 * CDId and CDName exactly, upper case included.
 */
package com.welrirel.fxc.api.login.gson.querydevicerights;

public class CDRight {
    private String CDId;
    private String CDName;
    private Long expire;
    private String productId;
    private String provider;

    public String getCDId() {
        return CDId;
    }

    public String getCDName() {
        return CDName;
    }

    public Long getExpire() {
        return expire;
    }

    public String getProductId() {
        return productId;
    }

    public String getProvider() {
        return provider;
    }
}
