/*
 * Logout confirmation dialog that puts a logout icon, a message and two buttons on BaseHintDlg,
 * which then builds the views from them.
 */
package com.welrirel.fxc.account.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrirel.fxc.account.R;

public class AccountLogOutDlg extends BaseHintDlg {

    public AccountLogOutDlg(@NonNull Context context, PriorityListener listener) {
        super(context, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIcon(getContext().getResources().getDrawable(R.drawable.icon_popup_logout));
        setMessagge(getContext().getResources().getString(R.string.manager_dlg_logout_text));
        setLeftBtn(false,getContext().getResources().getString(R.string.OkToExit));
        setRightBtn(false,getContext().getResources().getString(R.string.DoNotExit));
        // Runs after the setters because the base onCreate reads those fields only once. The left
        // button reports false and the right button reports true.
        super.onCreate(savedInstanceState);

    }
}
