/*
 * Leave prompt with a title and message. The left leavefromwiz_cancel button reports false and
 * takes focus, and the right leavefromwiz_enter button reports true.
 */
package com.welrirel.fxc.account.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrirel.fxc.account.R;

public class LeaveLoginFromWizDlg extends BaseHintDlg {
    public LeaveLoginFromWizDlg(@NonNull Context context, PriorityListener listener) {
        super(context,listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        setTitle(getContext().getResources().getString(R.string.leavefromwiz_title));
        setMessagge(getContext().getResources().getString(R.string.leavefromwiz_context));
        setLeftBtn(false,getContext().getResources().getString(R.string.leavefromwiz_cancel),true);
        // Focus is requested only on the left button, and it is turned off explicitly for this
        // one.
        setRightBtn(false,getContext().getResources().getString(R.string.leavefromwiz_enter),false);

        super.onCreate(savedInstanceState);
    }

}
