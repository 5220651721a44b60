/*
 * Result dialog for a free VIP claim, with one button. The caller records success or failure
 * through setObtainFreeVip before showing it. On success, onCreate keeps the layout's title and
 * image and shows the success message; on failure, it hides the image and shows the failure title
 * with the given message. Both the button and a cancel pass the stored status to refreshAccountUI.
 */
package com.welrirel.fxc.account.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrirel.fxc.account.R;

public class PopupGetFreeVipDlg extends Dialog {


    public interface PriorityListener {

        void refreshAccountUI(boolean obtainStatus);
    }

    private PriorityListener listener;
    /**
     * Defaults to success, so a dialog shown without setObtainFreeVip displays the success
     * content.
     */
    private boolean Status = true;
    private String Msg;


    public PopupGetFreeVipDlg(Context context, PriorityListener listener) {
        super(context, R.style.Theme_Dialog_info);
        this.listener = listener;
    }

    /**
     * Must be called before the dialog is created, since onCreate reads these values once.
     */
    public void setObtainFreeVip(boolean status, String msg){
        Status = status;
        Msg = msg;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_getfreevip);

        Button btnEnter = (Button) findViewById(R.id.btnEnter);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        ImageView imgTitle = (ImageView) findViewById(R.id.imgTitle);
        TextView txtMsg = (TextView) findViewById(R.id.txtMsg);

        //change the dialog content
        if(Status){
            txtMsg.setText(R.string.getFreeVipSuccessMsg);
        }
        else{
            // INVISIBLE keeps the image's space in the layout, unlike GONE.
            imgTitle.setVisibility(View.INVISIBLE);
            txtTitle.setText(R.string.getFreeVipFailsTitle);
            txtMsg.setText(Msg);
        }

        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.refreshAccountUI(Status);
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
        dismiss();
        listener.refreshAccountUI(Status);
    }
}
