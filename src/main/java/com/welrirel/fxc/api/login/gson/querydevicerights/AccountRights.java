/*
 * Rights held by the account: lists of VIP, sign and CD rights plus Img strings for sign rights.
 * Gson reads the list key CDRights with its capitals.
 */
package com.welrirel.fxc.api.login.gson.querydevicerights;

import java.util.List;

public class AccountRights {
    private List<VipRight> vipRights;
    private List<SignRight> signRights;
    private List<CDRight> CDRights;
    private Img img;

    public List<VipRight> getVipRights() {
        return vipRights;
    }

    public List<SignRight> getSignRights() {
        return signRights;
    }

    public List<CDRight> getCDRights() {
        return CDRights;
    }

    public Img getImg() {
        return img;
    }
}
