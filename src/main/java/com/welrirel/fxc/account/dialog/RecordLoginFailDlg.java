/*
 * Configures the shared hint dialog with the logout icon, the auto-login failure message and a
 * single button label. All three are set before the base onCreate runs.
 */
package com.welrirel.fxc.account.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrirel.fxc.account.R;

public class RecordLoginFailDlg extends BaseHintDlg {

    public RecordLoginFailDlg(@NonNull Context context, PriorityListener listener) {
        super(context, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIcon(getContext().getResources().getDrawable(R.drawable.icon_popup_logout));
        setMessagge(getContext().getResources().getString(R.string.AutoLoginFail));
        setLeftBtn(false, getContext().getResources().getString(R.string.AutoLoginFailbtn));
        super.onCreate(savedInstanceState);
    }
}
