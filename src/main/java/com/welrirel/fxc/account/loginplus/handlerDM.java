/*
 * Holds the fields of a sign-up or login flow as mutable strings, each starting as an empty string
 * rather than null, with a getter and setter for each field.
 */
package com.welrirel.fxc.account.loginplus;

public class handlerDM {
    private String Status = "";
    private String Account = "";
    private String Password = "";
    private String DisplayName = "";
    private String Gender = "";
    private String Birthday = "";
    private String Captcha = "";
    private String SmsToken = "";

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getCaptcha() {
        return Captcha;
    }

    public void setCaptcha(String captcha) {
        Captcha = captcha;
    }

    public String getSmsToken() {
        return SmsToken;
    }

    public void setSmsToken(String smsToken) {
        SmsToken = smsToken;
    }

    /**
     * Resets display name, birthday and gender to empty strings together, leaving account,
     * password, captcha and token untouched.
     */
    public void ignoreProfileData() {
        setDisplayName("");
        setBirthday("");
        setGender("");
    }

    /**
     * Sets the three profile fields in one call; each value is stored exactly as given, null
     * included.
     */
    public void setProfileData(String displayName, String birthday, String gender) {
        setDisplayName(displayName);
        setBirthday(birthday);
        setGender(gender);
    }
}
