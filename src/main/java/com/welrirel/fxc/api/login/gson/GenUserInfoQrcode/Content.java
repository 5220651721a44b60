/*
 * Content of a user-info QR code reply: a URL, a QR code string and ExtData.
 */
package com.welrirel.fxc.api.login.gson.GenUserInfoQrcode;

public class Content {
    private String url;
    private String qrCode;
    private ExtData extData;

    public String getUrl() {
        return url;
    }

    public String getQrCode() {
        return qrCode;
    }

    public ExtData getExtData() {
        return extData;
    }
}
