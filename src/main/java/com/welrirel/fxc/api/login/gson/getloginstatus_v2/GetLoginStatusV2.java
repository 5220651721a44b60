/*
 * Top-level v2 login-status reply, wrapping a ReturnObject.
 */
package com.welrirel.fxc.api.login.gson.getloginstatus_v2;

public class GetLoginStatusV2 {
    private ReturnObject returnObject;

    public ReturnObject getReturnObject() {
        return returnObject;
    }
}
