/*
 * Gson maps the push payload's JSON onto this class through the @SerializedName keys. Every field
 * is a string except retryTimes and the nested actiontype object. A missing key leaves its field
 * null, including the Integer retryTimes, so callers must check before unboxing. setRetryTimes is
 * the only setter, so the retry count is the one value that can change after parsing.
 */
package com.welrirel.fxc.account.push.floatwindow;

import com.google.gson.annotations.SerializedName;

/**
 * A push message as its pass-through payload carries it (JSON); times are epoch milliseconds.
 */
public class PushMessageInfo {
    @SerializedName("windowType")
    private String mWindowType;
    @SerializedName("site")
    private String mSite;
    @SerializedName("messageID")
    private String mMessageID;
    @SerializedName("messageType")
    private String mMessageType;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("content")
    private String mContent;
    @SerializedName("img")
    private String mImg;
    /**
     * A string flag, not a boolean, so callers compare its text.
     */
    @SerializedName("hasButton")
    private String mHasButton;
    /**
     * Both dates are kept as strings and must be parsed into numbers before comparing them with
     * the clock.
     */
    @SerializedName("pushDate")
    private String mPushDate;
    @SerializedName("expireDate")
    private String mExpireDate;
    /**
     * The JSON keys are spelled postion and postionType in the payload; changing the names here
     * would stop these fields from being filled.
     */
    @SerializedName("postion")
    private String mPostion;
    @SerializedName("postionType")
    private String mPostionType;
    @SerializedName("btnFocusColor")
    private String mBtnFocusColor;
    @SerializedName("btnNormalColor")
    private String mBtnNormalColor;
    @SerializedName("btnTextFocusColor")
    private String mBtnTextFocusColor;
    @SerializedName("btnTextNormalColor")
    private String mBtnTextNormalColor;
    /**
     * Integer, not int, so an absent key stays null rather than 0.
     */
    @SerializedName("retryTimes")
    private Integer mRetryTimes;
    /**
     * The lower-case JSON key actiontype holds an object that is parsed into the nested class
     * below.
     */
    @SerializedName("actiontype")
    private Actiontype mActiontype;

    /**
     * MessageView compares this with "0" and "2" to choose its layout and size.
     */
    public String getWindowType() {
        return mWindowType;
    }

    public String getSite() {
        return mSite;
    }

    public String getMessageID() {
        return mMessageID;
    }

    public String getMessageType() {
        return mMessageType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getImg() {
        return mImg;
    }

    public String getHasButton() {
        return mHasButton;
    }

    public String getPushDate() {
        return mPushDate;
    }

    public String getExpireDate() {
        return mExpireDate;
    }

    public String getPostion() {
        return mPostion;
    }

    public String getPostionType() {
        return mPostionType;
    }

    public String getBtnFocusColor() {
        return mBtnFocusColor;
    }

    public String getBtnNormalColor() {
        return mBtnNormalColor;
    }

    public String getBtnTextFocusColor() {
        return mBtnTextFocusColor;
    }

    public String getBtnTextNormalColor() {
        return mBtnTextNormalColor;
    }

    public Integer getRetryTimes() {
        return mRetryTimes;
    }

    public Actiontype getActiontype() {
        return mActiontype;
    }

    /**
     * Takes an int and boxes it, so once it has been set the count is never null.
     */
    public void setRetryTimes(int retryTimes) {
        mRetryTimes = retryTimes;
    }

    /**
     * What the message's button or a type 3/4 message starts.
     */
    public static class Actiontype {
        @SerializedName("type")
        private String mType;
        /**
         * Integer, so it is null when the key is absent; check before unboxing.
         */
        @SerializedName("setFlags")
        private Integer mSetFlags;
        @SerializedName("actionName")
        private String mActionName;
        @SerializedName("packageName")
        private String mPackageName;
        @SerializedName("componentName")
        private String mComponentName;
        @SerializedName("uri")
        private String mUri;
        @SerializedName("encodeUri")
        private String mEncodeUri;
        @SerializedName("uuid")
        private String mUuid;
        @SerializedName("verCode")
        private String mVerCode;
        @SerializedName("extra")
        private String mExtra;
        @SerializedName("param")
        private String mParam;

        public String getType() {
            return mType;
        }

        public Integer getSetFlags() {
            return mSetFlags;
        }

        public String getActionName() {
            return mActionName;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public String getComponentName() {
            return mComponentName;
        }

        public String getUri() {
            return mUri;
        }

        public String getEncodeUri() {
            return mEncodeUri;
        }

        public String getUuid() {
            return mUuid;
        }

        public String getVerCode() {
            return mVerCode;
        }

        public String getExtra() {
            return mExtra;
        }

        public String getParam() {
            return mParam;
        }
    }
}
