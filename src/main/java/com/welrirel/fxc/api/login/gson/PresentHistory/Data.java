/*
 * Wrapper holding the list of History entries of a present-history reply.
 */
package com.welrirel.fxc.api.login.gson.PresentHistory;

import java.util.List;

public class Data {
    private List<History> history;

    public List<History> getHistory() {
        return history;
    }
}
