/*
 * Asks the user to confirm cancelling a renewal. The left OkToCancelRenewal button reports false
 * and the right DoNotCancelRenewal button reports true.
 */
package com.welrirel.fxc.account.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrirel.fxc.account.R;

public class CancelRenewalsDlg extends BaseHintDlg {

    public CancelRenewalsDlg(@NonNull Context context,  PriorityListener listener) {
        super(context,  listener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(getContext().getResources().getString(R.string.cancel_renewals_title));
        setMessagge(getContext().getResources().getString(R.string.cancel_renewals_msg));
        setLeftBtn(false, getContext().getResources().getString(R.string.OkToCancelRenewal),false);
        // Only the right button asks for focus, so it starts focused.
        setRightBtn(false, getContext().getResources().getString(R.string.DoNotCancelRenewal),true);
        super.onCreate(savedInstanceState);
    }
}
