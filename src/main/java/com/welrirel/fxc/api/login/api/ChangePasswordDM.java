/*
 * Carries the four values of a password change as plain strings, each with a getter and setter:
 * the new password, its confirmation, a challenge token and a fingerprint.
 */
package com.welrirel.fxc.api.login.api;

public class ChangePasswordDM {
    /**
     * Fields start as empty strings rather than null, though the setters accept null.
     */
    private String Password = "";
    private String ConfirmPassword = "";
    private String ChallengeToken = "";
    private String Fingerprint = "";

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getConfirmPassword() {
        return ConfirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        ConfirmPassword = confirmPassword;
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
}
