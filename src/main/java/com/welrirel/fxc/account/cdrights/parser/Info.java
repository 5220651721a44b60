/*
 * Holds page-level metadata decoded from JSON by Gson, mapping keys such as currPage, totalPages
 * and totalResults onto private fields through @SerializedName. It shares the cid, img, pic,
 * subtitle and title keys with Datum and SingleVideoInfo, and Gson skips keys that match no field,
 * so the same JSON object could be decoded into any of these classes. Numeric fields are boxed
 * Long, so absent keys give null rather than 0. Accessors only read and write the fields.
 */
package com.welrirel.fxc.account.cdrights.parser;

import com.google.gson.annotations.SerializedName;

public class Info {
    @SerializedName("actionName")
    private String mActionName;
    @SerializedName("analyticContans")
    private String mAnalyticContans;
    @SerializedName("background")
    private String mBackground;
    /**
     * Boxed, so null means the key was absent, which is distinct from an explicit 0.
     */
    @SerializedName("cacheTime")
    private Long mCacheTime;
    @SerializedName("cid")
    private Long mCid;
    /**
     * No relation among currPage, totalPages and totalResults is checked; a page number above
     * totalPages, or a negative one, is stored as given.
     */
    @SerializedName("currPage")
    private Long mCurrPage;
    /**
     * Declared as String, so a JSON array or object under this key makes Gson's decode fail
     * instead of being stored; the same holds for the other String fields here.
     */
    @SerializedName("extra")
    private String mExtra;
    @SerializedName("img")
    private String mImg;
    @SerializedName("openAreas")
    private String mOpenAreas;
    @SerializedName("openBox")
    private String mOpenBox;
    @SerializedName("param")
    private String mParam;
    @SerializedName("pic")
    private String mPic;
    @SerializedName("qrcode")
    private String mQrcode;
    @SerializedName("shieldAreas")
    private String mShieldAreas;
    @SerializedName("shieldBox")
    private String mShieldBox;
    @SerializedName("subtitle")
    private String mSubtitle;
    @SerializedName("title")
    private String mTitle;
    /**
     * Not derived from totalResults; it holds whatever the JSON sends, even when it disagrees with
     * the result count.
     */
    @SerializedName("totalPages")
    private Long mTotalPages;
    @SerializedName("totalResults")
    private Long mTotalResults;

    public String getActionName() {
        return mActionName;
    }

    public void setActionName(String actionName) {
        mActionName = actionName;
    }

    public String getAnalyticContans() {
        return mAnalyticContans;
    }

    public void setAnalyticContans(String analyticContans) {
        mAnalyticContans = analyticContans;
    }

    public String getBackground() {
        return mBackground;
    }

    public void setBackground(String background) {
        mBackground = background;
    }

    public Long getCacheTime() {
        return mCacheTime;
    }

    public void setCacheTime(Long cacheTime) {
        mCacheTime = cacheTime;
    }

    public Long getCid() {
        return mCid;
    }

    public void setCid(Long cid) {
        mCid = cid;
    }

    /**
     * May return null when currPage was absent, so paging code that unboxes it must check first.
     */
    public Long getCurrPage() {
        return mCurrPage;
    }

    public void setCurrPage(Long currPage) {
        mCurrPage = currPage;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }

    public String getImg() {
        return mImg;
    }

    public void setImg(String img) {
        mImg = img;
    }

    public String getOpenAreas() {
        return mOpenAreas;
    }

    public void setOpenAreas(String openAreas) {
        mOpenAreas = openAreas;
    }

    public String getOpenBox() {
        return mOpenBox;
    }

    public void setOpenBox(String openBox) {
        mOpenBox = openBox;
    }

    public String getParam() {
        return mParam;
    }

    public void setParam(String param) {
        mParam = param;
    }

    public String getPic() {
        return mPic;
    }

    public void setPic(String pic) {
        mPic = pic;
    }

    public String getQrcode() {
        return mQrcode;
    }

    public void setQrcode(String qrcode) {
        mQrcode = qrcode;
    }

    public String getShieldAreas() {
        return mShieldAreas;
    }

    public void setShieldAreas(String shieldAreas) {
        mShieldAreas = shieldAreas;
    }

    public String getShieldBox() {
        return mShieldBox;
    }

    public void setShieldBox(String shieldBox) {
        mShieldBox = shieldBox;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Long getTotalPages() {
        return mTotalPages;
    }

    public void setTotalPages(Long totalPages) {
        mTotalPages = totalPages;
    }

    /**
     * Returns null rather than 0 when the key was absent.
     */
    public Long getTotalResults() {
        return mTotalResults;
    }

    public void setTotalResults(Long totalResults) {
        mTotalResults = totalResults;
    }
}
