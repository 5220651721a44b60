/*
 * Exit confirmation with a logout icon and the login_dlg_leave_text message. Left OkToExit reports
 * false and right DoNotExit reports true, and neither button requests focus.
 */
package com.welrirel.fxc.account.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrirel.fxc.account.R;

public class LeaveLoginDlg extends BaseHintDlg {

    public LeaveLoginDlg(@NonNull Context context, PriorityListener listener) {
        super(context, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIcon(getContext().getResources().getDrawable(R.drawable.icon_popup_logout));
        setMessagge(getContext().getResources().getString(R.string.login_dlg_leave_text));
        setLeftBtn(false,getContext().getResources().getString(R.string.OkToExit));
        setRightBtn(false,getContext().getResources().getString(R.string.DoNotExit));
        // Stays after the setters because the base onCreate reads them.
        super.onCreate(savedInstanceState);
    }


}
