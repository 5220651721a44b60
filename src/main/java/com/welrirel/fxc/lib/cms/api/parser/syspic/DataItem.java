/*
 * One image entry: an int type and an img string, read-only.
 */
package com.welrirel.fxc.lib.cms.api.parser.syspic;

public class DataItem {
    private int type;
    private String img;

    public int getType() {
        return type;
    }

    public String getImg() {
        return img;
    }
}
