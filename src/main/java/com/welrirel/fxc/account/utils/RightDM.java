/*
 * A plain holder for one right entry's type, title, data and note strings. The constructor sets
 * all four public fields.
 */
package com.welrirel.fxc.account.utils;

public class RightDM {

    public String mType="";
    public String mTitle="";
    public String mData="";
    public String mNote="";

    public RightDM(String mType, String mTitle, String mData, String mNote) {
        this.mType = mType;
        this.mTitle = mTitle;
        this.mData = mData;
        this.mNote = mNote;
    }

}
