/*
 * Carries the values one registration or password flow collects from page to page. Account and
 * Password are public fields as well as having accessors, while display name, birthday and gender
 * have only getters and are filled together through setProfileData.
 */
package com.welrirel.fxc.api.login.api;

/** What the registration, SMS and password pages hand on; fields start as "". */
public class RegisterDM {
    /**
     * Public, so code may read and write it directly; that and setAccount change the same field.
     */
    public String Account = "";
    public String Password = "";
    private String Captcha = "";
    private String SmsToken = "";
    private String ChallengeToken = "";
    private String Fingerprint = "";
    private String DisplayName = "";
    private String Gender = "";
    private String Birthday = "";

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

    public String getChallengeToken() {
        return ChallengeToken;
    }

    public void setChallengeToken(String challengeToken) {
        ChallengeToken = challengeToken;
    }

    public String getFingerprint() {
        return Fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        Fingerprint = fingerprint;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public String getGender() {
        return Gender;
    }

    public String getBirthday() {
        return Birthday;
    }

    /**
     * Argument order is name, birthday, gender; swapping the last two at a call site compiles yet
     * stores them crosswise, since both are strings.
     */
    public void setProfileData(String displayName, String birthday, String gender) {
        DisplayName = displayName;
        Birthday = birthday;
        Gender = gender;
    }
}
