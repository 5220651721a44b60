/*
 * Sign-right image strings in plain, VIP and SVIP variants. Unlike most reply models here it has
 * setters, so a caller can replace the parsed values in place; each setter stores the given string
 * as is.
 */
package com.welrirel.fxc.api.login.gson.querydevicerights;

public class Img {
    private String signRightImg;
    private String signRightImgVip;
    private String signRightImgSvip;

    public String getSignRightImg() {
        return signRightImg;
    }

    public void setSignRightImg(String signRightImg) {
        this.signRightImg = signRightImg;
    }

    public String getSignRightImgVip() {
        return signRightImgVip;
    }

    public void setSignRightImgVip(String signRightImgVip) {
        this.signRightImgVip = signRightImgVip;
    }

    public String getSignRightImgSvip() {
        return signRightImgSvip;
    }

    public void setSignRightImgSvip(String signRightImgSvip) {
        this.signRightImgSvip = signRightImgSvip;
    }
}
