/*
 * Purchase prompt on BaseHintDlg with a title, a message and two buttons. The left OkToBuy button
 * reports false and the right DoNotBuy button reports true to the listener.
 */
package com.welrirel.fxc.account.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrirel.fxc.account.R;

public class BuyVipHintDlg extends BaseHintDlg {
    public BuyVipHintDlg(@NonNull Context context, PriorityListener listener) {
        super(context, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        setTitle(getContext().getResources().getString(R.string.buyviphintTitle));
        setMessagge(getContext().getResources().getString(R.string.buyviphintMsg));
        setLeftBtn(false, getContext().getResources().getString(R.string.OkToBuy));
        setRightBtn(false, getContext().getResources().getString(R.string.DoNotBuy));
        // Must come after the setters, since the base onCreate reads them.
        super.onCreate(savedInstanceState);
    }
}
