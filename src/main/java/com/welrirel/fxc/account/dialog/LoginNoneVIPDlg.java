/*
 * Notice with a title, a description in place of a message, and one focused left
 * loginNoneVip_confirm button that reports false.
 */
package com.welrirel.fxc.account.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrirel.fxc.account.R;

public class LoginNoneVIPDlg  extends BaseHintDlg{

    public LoginNoneVIPDlg(@NonNull Context context, PriorityListener listener) {
        super(context, listener);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        setTitle(getContext().getResources().getString(R.string.loginNoneVip_title));
        setLeftBtn(false, getContext().getResources().getString(R.string.loginNoneVip_confirm),true);
        // No message or icon is set, so those sections keep their layout defaults.
        setDescription(getContext().getResources().getString(R.string.loginNoneVip_description));

        super.onCreate(savedInstanceState);
    }
}
