/*
 * Single-button notice that shows a message supplied by the caller, with an Enter button on the
 * left that reports false to the listener.
 */
package com.welrirel.fxc.account.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrirel.fxc.account.R;

public class AccountVerifyDlg extends BaseHintDlg {

    /**
     * The constructor always replaces this. If the argument is null or empty, the message view is
     * still made visible but keeps the layout's own text.
     */
    private String message = "";

    public AccountVerifyDlg(@NonNull Context context, String message,PriorityListener listener) {
        super(context, listener);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setMessagge(message);
        setLeftBtn(false, getContext().getResources().getString(R.string.Enter));
        super.onCreate(savedInstanceState);

    }
}
