/*
 * Exit reminder dialog with an image loaded from a URL and two buttons. btnCancel dismisses and
 * calls finishActivity(true), and btnBack dismisses, calls finishActivity(false) and starts
 * focused. Cancelling the dialog only dismisses it and never calls the listener, so the caller
 * gets no result in that case.
 */
package com.welrirel.fxc.account.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.utils.GlideApp;

public class QuitRemindDlg extends Dialog{

    public interface PriorityListener {
        void finishActivity(boolean isFinish);
    }

    private PriorityListener listener;
    private Context mContext;
    /**
     * The constructor always overwrites this with its argument.
     */
    private String url = "";


    public QuitRemindDlg(Context context, String url, PriorityListener listener) {
        super(context, R.style.Theme_Dialog_info);
        this.mContext = context;
        this.url = url;
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_quitremind);

        ImageView imagePic = (ImageView) findViewById(R.id.imagePic);
        Button cancelBtn = (Button) findViewById(R.id.btnCancel);
        Button backBtn = (Button) findViewById(R.id.btnBack);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.finishActivity(true);
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.finishActivity(false);
            }
        });
        backBtn.requestFocus();

        // Glide loads the image asynchronously into imagePic with no placeholder set, so the view
        // fills in only when the load finishes.
        GlideApp.with(mContext).load(url).into(imagePic);
    }

    @Override
    public void cancel() {
        super.cancel();
        dismiss();
    }

}
