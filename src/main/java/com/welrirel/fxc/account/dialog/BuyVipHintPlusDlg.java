/*
 * Error-style notice on BaseHintDlg with an error icon, a message and one left payment_cancal
 * button that reports false. The right button is never configured, so it keeps its layout default.
 */
package com.welrirel.fxc.account.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrirel.fxc.account.R;

public class BuyVipHintPlusDlg extends BaseHintDlg{
    public BuyVipHintPlusDlg(@NonNull Context context, PriorityListener listener) {
        super(context, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        setIcon(getContext().getResources().getDrawable(R.drawable.icon_popup_error));
        setMessagge(getContext().getResources().getString(R.string.buyviphintPlusMsg));
        setLeftBtn(false, getContext().getResources().getString(R.string.payment_cancal));

        super.onCreate(savedInstanceState);



    }
}
