/*
 * Wraps a list of DataItem image entries, read through getData.
 */
package com.welrirel.fxc.lib.cms.api.parser.syspic;

import java.util.List;

public class SysPic {
    private List<DataItem> data;

    public List<DataItem> getData() {
        return data;
    }
}
