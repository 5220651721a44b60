/*
 * Part of the login-status reply carrying the account number string.
 */
package com.welrirel.fxc.api.login.gson.getloginstatus_v2;

public class ReturnObject {
    private String accountNumber;

    public String getAccountNumber() {
        return accountNumber;
    }
}
