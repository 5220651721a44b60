/*
 * Logout result notice on BaseHintDlg with a logout icon, the manager_dlg_logout_ok_text message
 * and a single left Enter button that reports false.
 */
package com.welrirel.fxc.account.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrirel.fxc.account.R;

public class LocalLogOutSuccessDlg extends BaseHintDlg {
    public LocalLogOutSuccessDlg(@NonNull Context context, PriorityListener listener) {
        super(context, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIcon(getContext().getResources().getDrawable(R.drawable.icon_popup_logout));
        setMessagge(getContext().getResources().getString(R.string.manager_dlg_logout_ok_text));
        setLeftBtn(false,getContext().getResources().getString(R.string.Enter));
        // Runs after the setters so the base onCreate sees the values.
        super.onCreate(savedInstanceState);

    }
}
