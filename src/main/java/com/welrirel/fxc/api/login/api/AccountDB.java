/*
 * Holds one account's profile, access token and membership fields as strings, and lets the object
 * cross a Binder call as a Parcelable. writeToParcel writes all eighteen fields in a fixed order,
 * and the Parcel constructor reads them back in that same order. CREATOR is the entry point a
 * receiver uses to rebuild the object, and AccountDBCallback relies on this pair to send an
 * account from one process to another. Only deviceRights has a setter; the other fields are
 * read-only through this class's methods.
 */
package com.welrirel.fxc.api.login.api;

import android.os.Parcel;
import android.os.Parcelable;

/** The logged-in account as the device keeps it; Gson reads it from the server's JSON under these field names. */
public class AccountDB implements Parcelable {
    private String account;
    private String accountNumber;
    private String accountName;
    private String nickname;
    private String gitvCode;
    private String headimgurl;
    private String isNewAccount;
    private String UID;
    private String accessToken;
    private String VIPAccountStatus;
    private String VIPAccountExpire;
    private String diamondVIPAccountExpire;
    private String VIPDeviceStatus;
    private String VIPDeviceStart;
    private String VIPDeviceExpire;
    private String tvbcVIPAccountStatus;
    private String tvbcVIPAccountExpire;
    private String deviceRights;

    public AccountDB() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them, so a field added, removed
     * or moved on one side only shifts every later value. For example, if nickname were dropped
     * here, gitvCode would receive the nickname string and each following field would be off by
     * one.
     */
    protected AccountDB(Parcel in) {
        account = in.readString();
        accountNumber = in.readString();
        accountName = in.readString();
        nickname = in.readString();
        gitvCode = in.readString();
        headimgurl = in.readString();
        isNewAccount = in.readString();
        UID = in.readString();
        accessToken = in.readString();
        VIPAccountStatus = in.readString();
        VIPAccountExpire = in.readString();
        diamondVIPAccountExpire = in.readString();
        VIPDeviceStatus = in.readString();
        VIPDeviceStart = in.readString();
        VIPDeviceExpire = in.readString();
        tvbcVIPAccountStatus = in.readString();
        tvbcVIPAccountExpire = in.readString();
        deviceRights = in.readString();
    }

    public String getAccount() {
        return account;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGitvCode() {
        return gitvCode;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getIsNewAccount() {
        return isNewAccount;
    }

    public String getUID() {
        return UID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getVIPAccountStatus() {
        return VIPAccountStatus;
    }

    public String getVIPAccountExpire() {
        return VIPAccountExpire;
    }

    public String getDiamondVIPAccountExpire() {
        return diamondVIPAccountExpire;
    }

    public String getVIPDeviceStatus() {
        return VIPDeviceStatus;
    }

    public String getVIPDeviceStart() {
        return VIPDeviceStart;
    }

    public String getVIPDeviceExpire() {
        return VIPDeviceExpire;
    }

    public String getTvbcVIPAccountStatus() {
        return tvbcVIPAccountStatus;
    }

    public String getTvbcVIPAccountExpire() {
        return tvbcVIPAccountExpire;
    }

    public String getDeviceRights() {
        return deviceRights;
    }

    public void setDeviceRights(String deviceRights) {
        this.deviceRights = deviceRights;
    }

    /**
     * Every field goes through writeString, which carries null as null, so no field needs its own
     * presence marker. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(accountNumber);
        dest.writeString(accountName);
        dest.writeString(nickname);
        dest.writeString(gitvCode);
        dest.writeString(headimgurl);
        dest.writeString(isNewAccount);
        dest.writeString(UID);
        dest.writeString(accessToken);
        dest.writeString(VIPAccountStatus);
        dest.writeString(VIPAccountExpire);
        dest.writeString(diamondVIPAccountExpire);
        dest.writeString(VIPDeviceStatus);
        dest.writeString(VIPDeviceStart);
        dest.writeString(VIPDeviceExpire);
        dest.writeString(tvbcVIPAccountStatus);
        dest.writeString(tvbcVIPAccountExpire);
        dest.writeString(deviceRights);
    }

    @Override
    public int describeContents() {
        // None of the fields holds a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Parcel readers such as AccountDBCallback.Stub.onTransact call this. createFromParcel must
     * start at the first field, after any null marker the caller has already consumed.
     */
    public static final Creator<AccountDB> CREATOR = new Creator<AccountDB>() {
        @Override
        public AccountDB createFromParcel(Parcel in) {
            return new AccountDB(in);
        }

        @Override
        public AccountDB[] newArray(int size) {
            return new AccountDB[size];
        }
    };
}
