/*
 * String constants for the account code: request keys, a dialog tag, status text, extra keys and
 * broadcast actions. The receiver in this package compares incoming intent actions with
 * INTENT_ACTION_UPDATEACCOUNT.
 */
package com.welrirel.fxc.account.utils;

public class FxcConstants {
    public static final String CODE_1 ="1";

    public static final String ACCOUNTLOGIN = "ACCOUNTLOGIN";

    public static final String GETDEVICERIGHT = "GETDEVICERIGHT";

    public static final String RETRYGETDEVICERIGHT = "RETRYGETDEVICERIGHT";

    public static final String DLG_LOGIN = "dlg_login";
    public static final String Error="Error:";
    public static final String Status_Success="Success";

    /**
     * Actions are matched with equals, so senders must use exactly these strings.
     */
    public static final String INTENT_ACTION_UPDATEACCOUNT = "com.welrirel.fxc.broadcast.intent.action.UPDATEACCONT";
    public static final String INTENT_ACTION_EXITLOGOIN = "com.welrirel.fxc.broadcast.intent.action.EXITLOGOIN";

    public static final String MYRIGHTS = "MYRIGHTS";

    public static final String MEMBERRIGHTS = "MEMBERRIGHTS";
    public static final String QUESTTYPE = "QUESTTYPE";
    public static final String serviceCode="serviceCode";
    public static final String FromAccountManager="FROMACCOUNTMANAGER";
}
