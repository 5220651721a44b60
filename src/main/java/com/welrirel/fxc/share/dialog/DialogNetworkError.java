package com.welrirel.fxc.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welrirel.fxc.sharelib.R;

/**
 * Tells the user the network is down; its button or the back key closes it.
 */
public class DialogNetworkError extends Dialog {

    public DialogNetworkError(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        setContentView(R.layout.share_dialog_network_error);
        findViewById(R.id.share_btn_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
