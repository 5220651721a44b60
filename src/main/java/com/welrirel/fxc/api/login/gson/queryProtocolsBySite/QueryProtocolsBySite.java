/*
 * Top-level protocols-by-site reply: the list of Datum documents and a Long modify time.
 */
package com.welrirel.fxc.api.login.gson.queryProtocolsBySite;

import java.util.List;

public class QueryProtocolsBySite {
    private List<Datum> data;
    private Long modifyTime;

    public List<Datum> getData() {
        return data;
    }

    public Long getModifyTime() {
        return modifyTime;
    }
}
