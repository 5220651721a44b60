/*
 * Top-level user-info QR code reply: result code and message strings beside the Content holding
 * the URL and QR data.
 */
package com.welrirel.fxc.api.login.gson.GenUserInfoQrcode;

public class GenUserInfoQrcode {
    private Content content;
    private String resultCode;
    private String resultMsg;

    public Content getContent() {
        return content;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
