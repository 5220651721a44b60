/*
 * Tells the user that their login token expired and routes them to the login page. Both the Enter
 * button and cancelling the dialog dismiss it and call startLoginPage. The caller supplies that
 * page-opening step through PriorityListener.
 */
package com.welrirel.fxc.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrirel.fxc.account.R;

public class TokenExpiredLogOutDlg extends Dialog {
    private PriorityListener listener;

    public interface PriorityListener {
        // 启动登录页面
        void startLoginPage();
    }


    public TokenExpiredLogOutDlg(Context context, PriorityListener listener) {
        super(context, R.style.Theme_Dialog_info);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_account);
        Button btnEnter = findViewById(R.id.btnEnter);
        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtMsg = findViewById(R.id.txtMsg);
        txtTitle.setText(R.string.logoutsuccess);
        txtMsg.setText(R.string.tokenExpeiredreLogin);
        btnEnter.setText(R.string.Enter);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.startLoginPage();
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
        dismiss();
        listener.startLoginPage();
    }


}
