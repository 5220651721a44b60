/*
 * One protocol document of a site: title, site, type, sort order, path and an MD5 string. Type and
 * sort are boxed Integers, so a missing key yields null rather than 0, and unboxing it throws.
 */
package com.welrirel.fxc.api.login.gson.queryProtocolsBySite;

public class Datum {
    private String fskProtocolTitle;
    private String fskProtocolSite;
    private Integer fskProtocolType;
    private Integer fskProtocolSort;
    private String fskProtocolPath;
    private String fskProtocolMd5;

    public String getFskProtocolTitle() {
        return fskProtocolTitle;
    }

    public String getFskProtocolSite() {
        return fskProtocolSite;
    }

    public Integer getFskProtocolType() {
        return fskProtocolType;
    }

    public Integer getFskProtocolSort() {
        return fskProtocolSort;
    }

    public String getFskProtocolPath() {
        return fskProtocolPath;
    }

    public String getFskProtocolMd5() {
        return fskProtocolMd5;
    }
}
