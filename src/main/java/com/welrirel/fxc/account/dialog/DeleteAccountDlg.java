/*
 * Confirms deleting a saved account and shows it with the middle masked. Left OkDel reports false,
 * and the focused right DoNotDel reports true.
 */
package com.welrirel.fxc.account.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrirel.fxc.account.R;

public class DeleteAccountDlg extends BaseHintDlg {

    private String recordAccount;

    public DeleteAccountDlg(@NonNull Context context,String account, PriorityListener listener) {
        super(context, listener);
        recordAccount =  account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(getContext().getResources().getString(R.string.delSelaccount));
        // Keeps characters 0-2 and everything from index 7 on, with phonemark in between, so an
        // 11-character account keeps its first three and last four. The account must be non-null
        // and at least 7 long, or substring throws.
        setMessagge(recordAccount.substring(0,3)+getContext().getString(R.string.phonemark)+recordAccount.substring(7,recordAccount.length()));
        setLeftBtn(false, getContext().getResources().getString(R.string.OkDel));
        setRightBtn(false, getContext().getResources().getString(R.string.DoNotDel),true);
        super.onCreate(savedInstanceState);
    }
}
