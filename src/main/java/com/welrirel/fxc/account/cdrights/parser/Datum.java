/*
 * Holds one record decoded from JSON by Gson, with each private field bound to a JSON key through
 * @SerializedName so the Java names can differ from the keys on the wire. Gson fills the fields
 * directly by reflection, so decoding does not go through the setters; they serve code that builds
 * or changes a record afterwards. Every field is a boxed or reference type, so a key missing from
 * the JSON, or sent as null, leaves its field null, and any getter may return null. Getters and
 * setters pass values through unchanged, with no checks or conversion.
 */
package com.welrirel.fxc.account.cdrights.parser;

import com.google.gson.annotations.SerializedName;

public class Datum {
    @SerializedName("act")
    private String mAct;
    /**
     * Decoded as a JSON number into a boxed Long; a fractional value or one outside the long range
     * makes Gson's decode fail instead of being truncated.
     */
    @SerializedName("addtime")
    private Long mAddtime;
    /**
     * Kept as a String even though the year field below is numeric; Gson still accepts a JSON
     * number here and stores its text, so code that compares ages must parse the text itself.
     */
    @SerializedName("age")
    private String mAge;
    @SerializedName("area")
    private String mArea;
    @SerializedName("bg")
    private String mBg;
    @SerializedName("cat")
    private String mCat;
    @SerializedName("cation")
    private Long mCation;
    /**
     * Same key as the cid in Info; as a boxed Long, two equal ids compare true with equals but not
     * always with ==, for example two Long values of 1000 are distinct objects outside the cached
     * range of -128 to 127.
     */
    @SerializedName("cid")
    private Long mCid;
    @SerializedName("clarity")
    private String mClarity;
    @SerializedName("content")
    private String mContent;
    @SerializedName("desc")
    private String mDesc;
    @SerializedName("honour")
    private String mHonour;
    @SerializedName("img")
    private String mImg;
    @SerializedName("index")
    private Long mIndex;
    /**
     * Has three states: true, false, or null when the key is absent, so using it directly in an if
     * condition unboxes it and throws NullPointerException on null.
     */
    @SerializedName("isAllVip")
    private Boolean mIsAllVip;
    @SerializedName("mark")
    private String mMark;
    @SerializedName("pic")
    private String mPic;
    @SerializedName("prevue")
    private Long mPrevue;
    @SerializedName("releaseDate")
    private String mReleaseDate;
    @SerializedName("releaseVersion")
    private String mReleaseVersion;
    @SerializedName("season")
    private String mSeason;
    @SerializedName("sex")
    private String mSex;
    @SerializedName("source")
    private String mSource;
    @SerializedName("specialType")
    private Long mSpecialType;
    @SerializedName("subtitle")
    private String mSubtitle;
    @SerializedName("tickets")
    private String mTickets;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("topicVideoIcon")
    private String mTopicVideoIcon;
    /**
     * Another boxed count, so an absent total reads as null here rather than 0 as it would in
     * SingleVideoInfo.
     */
    @SerializedName("total")
    private Long mTotal;
    @SerializedName("uuid")
    private String mUuid;
    @SerializedName("viewers")
    private String mViewers;
    @SerializedName("year")
    private Long mYear;

    public String getAct() {
        return mAct;
    }

    /**
     * Stores the argument as given, including null.
     */
    public void setAct(String Act) {
        mAct = Act;
    }

    public Long getAddtime() {
        return mAddtime;
    }

    public void setAddtime(Long addtime) {
        mAddtime = addtime;
    }

    public String getAge() {
        return mAge;
    }

    public void setAge(String age) {
        mAge = age;
    }

    public String getArea() {
        return mArea;
    }

    public void setArea(String area) {
        mArea = area;
    }

    public String getBg() {
        return mBg;
    }

    public void setBg(String bg) {
        mBg = bg;
    }

    public String getCat() {
        return mCat;
    }

    public void setCat(String cat) {
        mCat = cat;
    }

    public Long getCation() {
        return mCation;
    }

    public void setCation(Long cation) {
        mCation = cation;
    }

    public Long getCid() {
        return mCid;
    }

    public void setCid(Long cid) {
        mCid = cid;
    }

    public String getClarity() {
        return mClarity;
    }

    public void setClarity(String clarity) {
        mClarity = clarity;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public String getHonour() {
        return mHonour;
    }

    public void setHonour(String honour) {
        mHonour = honour;
    }

    public String getImg() {
        return mImg;
    }

    public void setImg(String img) {
        mImg = img;
    }

    public Long getIndex() {
        return mIndex;
    }

    public void setIndex(Long index) {
        mIndex = index;
    }

    /**
     * Returns the stored Boolean as is; Boolean.TRUE.equals on the result treats null the same as
     * false without risking an unboxing exception.
     */
    public Boolean getIsAllVip() {
        return mIsAllVip;
    }

    public void setIsAllVip(Boolean isAllVip) {
        mIsAllVip = isAllVip;
    }

    public String getMark() {
        return mMark;
    }

    public void setMark(String mark) {
        mMark = mark;
    }

    public String getPic() {
        return mPic;
    }

    public void setPic(String pic) {
        mPic = pic;
    }

    public Long getPrevue() {
        return mPrevue;
    }

    public void setPrevue(Long prevue) {
        mPrevue = prevue;
    }

    public String getReleaseDate() {
        return mReleaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        mReleaseDate = releaseDate;
    }

    public String getReleaseVersion() {
        return mReleaseVersion;
    }

    public void setReleaseVersion(String releaseVersion) {
        mReleaseVersion = releaseVersion;
    }

    public String getSeason() {
        return mSeason;
    }

    public void setSeason(String season) {
        mSeason = season;
    }

    public String getSex() {
        return mSex;
    }

    public void setSex(String sex) {
        mSex = sex;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public Long getSpecialType() {
        return mSpecialType;
    }

    public void setSpecialType(Long specialType) {
        mSpecialType = specialType;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    public String getTickets() {
        return mTickets;
    }

    public void setTickets(String tickets) {
        mTickets = tickets;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTopicVideoIcon() {
        return mTopicVideoIcon;
    }

    public void setTopicVideoIcon(String topicVideoIcon) {
        mTopicVideoIcon = topicVideoIcon;
    }

    public Long getTotal() {
        return mTotal;
    }

    public void setTotal(Long total) {
        mTotal = total;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    public String getViewers() {
        return mViewers;
    }

    public void setViewers(String viewers) {
        mViewers = viewers;
    }

    /**
     * Returns null when the key was absent, so unboxing the result into a long for arithmetic
     * throws NullPointerException.
     */
    public Long getYear() {
        return mYear;
    }

    public void setYear(Long year) {
        mYear = year;
    }
}
