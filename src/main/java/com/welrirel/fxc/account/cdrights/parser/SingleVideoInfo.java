/*
 * Holds one video's data, mixing fields bound to JSON keys by @SerializedName with four
 * unannotated fields. Unlike Info and Datum, its numeric JSON fields are primitive int, so a
 * missing or null key leaves them at 0, and a real 0 cannot be told apart from an absent one.
 * Accessors only read and write fields, and cid is the only field with its setter and getter far
 * apart.
 */
package com.welrirel.fxc.account.cdrights.parser;

import com.google.gson.annotations.SerializedName;

public class SingleVideoInfo {

    @SerializedName("cid")
    private int mCid;
    @SerializedName("currPage")
    private int mCurrPage;
    @SerializedName("img")
    private String mImg;
    @SerializedName("index")
    private int mIndex;
    @SerializedName("mark")
    private String mMark;
    @SerializedName("pic")
    private String mPic;
    @SerializedName("prevue")
    private int mPrevue;
    @SerializedName("title")
    private String mTitle;
    /**
     * As an int, a JSON value above 2147483647 makes Gson's decode fail rather than wrap.
     */
    @SerializedName("total")
    private int mTotal;
    @SerializedName("totalPages")
    private int mTotalPages;
    @SerializedName("totalResults")
    private int mTotalResults;
    @SerializedName("uuid")
    private String mUuid;
    private Long expire;
    /**
     * Unannotated like expire, so under default naming it reads the key vipCt and stays 0 when
     * absent.
     */
    private int vipCt;
    private int type;
    /**
     * Under default naming its key is the field name mSubTitle itself, not subtitle as in Info and
     * Datum, so a subtitle key in the JSON is not read into it.
     */
    private String mSubTitle;

    public void setCid(int cid) {
        this.mCid = cid;
    }

    public int getCurrPage() {
        return this.mCurrPage;
    }

    public void setCurrPage(int currPage) {
        this.mCurrPage = currPage;
    }

    public String getImg() {
        return mImg;
    }

    public void setImg(String img) {
        this.mImg = img;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public String getMark() {
        return mMark;
    }

    public void setMark(String mark) {
        this.mMark = mark;
    }

    public String getPic() {
        return mPic;
    }

    public void setPic(String pic) {
        this.mPic = pic;
    }

    public int getPrevue() {
        return mPrevue;
    }

    public void setPrevue(int prevue) {
        this.mPrevue = prevue;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        this.mTotal = total;
    }

    public int getTotalPages() {
        return mTotalPages;
    }

    public void setTotalPages(int totalPages) {
        this.mTotalPages = totalPages;
    }

    public int getTotalResults() {
        return mTotalResults;
    }

    public void setTotalResults(int totalResults) {
        this.mTotalResults = totalResults;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    public Long getExpire() {
        return expire;
    }

    public void setExpire(Long expire) {
        this.expire = expire;
    }

    public void setVipCt(int vipCt) {
        this.vipCt = vipCt;
    }

    public int getVipCt() {
        return this.vipCt;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Returns 0 when cid was absent, which callers cannot tell apart from a real id of 0.
     */
    public int getCid() {
        return mCid;
    }

    public void setSubTitle(String subTitle) {
        this.mSubTitle = subTitle;
    }

    public String getSubTitle() {
        return  mSubTitle;
    }
}
