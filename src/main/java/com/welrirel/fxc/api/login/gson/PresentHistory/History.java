/*
 * One present-history entry: an Integer status that is null when absent, plus take time and take
 * mobile strings.
 */
package com.welrirel.fxc.api.login.gson.PresentHistory;

public class History {
    private Integer status;
    private String takeTime;
    private String takeMobile;

    public Integer getStatus() {
        return status;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public String getTakeMobile() {
        return takeMobile;
    }
}
