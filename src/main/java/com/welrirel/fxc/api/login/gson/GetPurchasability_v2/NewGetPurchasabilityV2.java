/*
 * Top-level v2 purchasability reply: the list of NewDatum tabs, an alert image path and Integer
 * probability, and a quit-remind URL and Integer flag; absent numbers stay null.
 */
package com.welrirel.fxc.api.login.gson.GetPurchasability_v2;

import java.util.List;

public class NewGetPurchasabilityV2 {
    private List<NewDatum> data;
    private String alertImagePath;
    private Integer alertProbability;
    private String quitRemindUrl;
    private Integer quitRemind;

    public List<NewDatum> getData() {
        return data;
    }

    public String getAlertImagePath() {
        return alertImagePath;
    }

    public Integer getAlertProbability() {
        return alertProbability;
    }

    public String getQuitRemindUrl() {
        return quitRemindUrl;
    }

    public Integer getQuitRemind() {
        return quitRemind;
    }
}
