/*
 * Success notice with a title, a two-line message that embeds the stored VIP valid time, and one
 * left renewals_cancal button that reports false.
 */
package com.welrirel.fxc.account.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrirel.fxc.account.R;

public class CancelRenewalsSuccessDlg extends BaseHintDlg {

    /**
     * Inserted as-is into the message after a space. A null value appears as the text "null"
     * through string concatenation.
     */
    private String mVipValidTime;
    public CancelRenewalsSuccessDlg(@NonNull Context context, String vipValidTime, PriorityListener listener) {
        super(context,  listener);
        this.mVipValidTime = vipValidTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTitle(getContext().getResources().getString(R.string.cancel_renewals_success_title));
        // add vip valid time to the text
        setMessagge(getContext().getResources().getString(R.string.cancel_renewals_success_msg)+" "+mVipValidTime+"\n"+
                    getContext().getResources().getString(R.string.cancel_renewals_success_msg2));
        setLeftBtn(false, getContext().getResources().getString(R.string.renewals_cancal));

        super.onCreate(savedInstanceState);
    }
}
