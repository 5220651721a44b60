/*
 * Extra data in a user-info QR code reply, with hidden mobile and nickname strings.
 */
package com.welrirel.fxc.api.login.gson.GenUserInfoQrcode;

public class ExtData {
    /**
     * Primitive, so a reply without this key parses as false rather than null.
     */
    private boolean hasLoginType;
    private String hiddenMobile;
    private String hiddenNickName;

    public boolean getHasLoginType() {
        return hasLoginType;
    }

    public String getHiddenMobile() {
        return hiddenMobile;
    }

    public String getHiddenNickName() {
        return hiddenNickName;
    }
}
