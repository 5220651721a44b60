/*
 * Shows an error hint with the caller's message and an Enter button, using the shared hint dialog
 * layout.
 */
package com.welrirel.fxc.account.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.welrirel.fxc.account.R;

public class WrongPwDlg extends BaseHintDlg {
    private String mWrongMsg;

    public WrongPwDlg(@NonNull Context context, String WrongMsg, PriorityListener listener) {
        super(context, listener);
        mWrongMsg = WrongMsg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIcon(getContext().getResources().getDrawable(R.drawable.icon_popup_error));
        // A null or empty message leaves the message the base dialog already has.
        if (!TextUtils.isEmpty(mWrongMsg)) {
            setMessagge(mWrongMsg);
        }
        setLeftBtn(false, getContext().getResources().getString(R.string.Enter));
        super.onCreate(savedInstanceState);
    }
}
