/*
 * Holds one row of the message-center list, which is either a header row or a push message. The
 * one-argument constructor makes a header that carries only a title and sets isTitle to true. The
 * long constructor fills every message field and sets isTitle to false. Neither constructor sets
 * the position data (isFirstRow, index), so callers assign it through its setters after
 * construction. Every field is a String, Integer, boolean or int, so instances of this
 * Serializable class can be written with standard Java serialization.
 */
package com.welrirel.fxc.account.push.messagecenter.holder;

import java.io.Serializable;

public class MessageItem implements Serializable{
    private String title;
    /**
     * No constructor sets this, so it stays false until setFirstRow is called.
     */
    private boolean isFirstRow;
    /**
     * Separates header rows from message rows; the chosen constructor fixes it, but
     * setTitle(boolean) can still change it afterwards.
     */
    private boolean isTitle;
    private String accountID;
    private String messageID;
    private String messageType;
    /**
     * The system and read flags are kept as raw strings rather than booleans, so callers compare
     * the text themselves; both are null in header rows.
     */
    private String isSystemMsg;
    private String hadRead;
    private String content;
    private String image;
    private String actionType;
    private String actionName;
    private String packageName;
    private String componentName;
    private String uri;
    private String encodeUri;
    private String uuid;
    private String verCode;
    private String extra;
    private String param;
    private String pushDate;
    private String expireDate;
    private String getTime;
    /**
     * Boxed so it can hold null, as it does in every header row; unboxing getSetFlags() into an
     * int then throws NullPointerException.
     */
    private Integer setFlags;
    /**
     * Both constructors leave this at 0, and only setIndex changes it.
     */
    private int index;

    /**
     * Header-row constructor: every message field, including setFlags, stays null, and isFirstRow
     * and index keep their defaults.
     */
    public MessageItem(String title) {
        this.title = title;
        this.isTitle = true;
    }

    public boolean isTitle() {
        return isTitle;
    }

    /**
     * Shares its name with setTitle(String) but writes the header flag instead of the title text,
     * so the argument type decides which field changes.
     */
    public void setTitle(boolean title) {
        isTitle = title;
    }

    /**
     * Message-row constructor: setFlags sits between actionType and actionName in the argument
     * order, unlike the field declarations, so mixing up positions compiles only where the types
     * still line up. All arguments are stored as given, with no null checks.
     */
    public MessageItem(String accountID,
                       String messageID,
                       String messageType,
                       String isSystemMsg,
                       String hadRead,
                       String title,
                       String content,
                       String image,
                       String actionType,
                       Integer setFlags,
                       String actionName,
                       String packageName,
                       String componentName,
                       String uri,
                       String encodeUri,
                       String uuid,
                       String verCode,
                       String extra,
                       String param,
                       String pushDate,
                       String expireDate,
                       String getTime) {
        this.isTitle = false;
        this.accountID = accountID;
        this.messageID = messageID;
        this.messageType = messageType;
        this.isSystemMsg = isSystemMsg;
        this.hadRead = hadRead;
        this.title = title;
        this.content = content;
        this.image = image;
        this.actionType = actionType;
        this.setFlags = setFlags;
        this.actionName = actionName;
        this.packageName = packageName;
        this.componentName = componentName;
        this.uri = uri;
        this.encodeUri = encodeUri;
        this.uuid = uuid;
        this.verCode = verCode;
        this.extra = extra;
        this.param = param;
        this.pushDate = pushDate;
        this.expireDate = expireDate;
        this.getTime = getTime;
    }

    public boolean isFirstRow() {
        return isFirstRow;
    }

    public void setFirstRow(boolean firstRow) {
        isFirstRow = firstRow;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Changes only the text, so a header row keeps isTitle true.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getIsSystemMsg() {
        return isSystemMsg;
    }

    public void setIsSystemMsg(String isSystemMsg) {
        this.isSystemMsg = isSystemMsg;
    }

    public String getHadRead() {
        return hadRead;
    }

    public void setHadRead(String hadRead) {
        this.hadRead = hadRead;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public Integer getSetFlags() {
        return setFlags;
    }

    public void setSetFlags(Integer setFlags) {
        this.setFlags = setFlags;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getEncodeUri() {
        return encodeUri;
    }

    public void setEncodeUri(String encodeUri) {
        this.encodeUri = encodeUri;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVerCode() {
        return verCode;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getPushDate() {
        return pushDate;
    }

    public void setPushDate(String pushDate) {
        this.pushDate = pushDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getGetTime() {
        return getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }
}
