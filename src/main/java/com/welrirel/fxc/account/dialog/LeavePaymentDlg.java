/*
 * Standalone dialog, not built on BaseHintDlg, that shows an image loaded from a URL above two
 * fixed buttons from its own layout. Each button dismisses the dialog and then reports its side,
 * and cancel reports ResponseCancel. The listener must be non-null.
 */
package com.welrirel.fxc.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.utils.GlideApp;

public class LeavePaymentDlg extends Dialog {


    /**
     * Separate from BaseHintDlg.PriorityListener despite having the same methods, so the two are
     * not interchangeable. A true argument means the right button.
     */
    public interface PriorityListener {
        void ResponseBtnClick(boolean isRightBtn);

        void ResponseCancel();

    }

    private Button leftBtn,rightBtn;
    private PriorityListener listener;
    private ImageView imgIcon;
    private Context context;
    private String url;

    public LeavePaymentDlg(@NonNull Context context, String url, PriorityListener listener) {
        super(context, R.style.Theme_Dialog_info);
        this.listener = listener;
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_leavepayment);
        leftBtn = (Button) findViewById(R.id.btnLeft);
        rightBtn = (Button) findViewById(R.id.btnRight);
        imgIcon = (ImageView) findViewById(R.id.imgIcon);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.ResponseBtnClick(true);
            }
        });
        rightBtn.requestFocus();
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.ResponseBtnClick(false);
            }
        });
        // Glide loads the URL asynchronously, showing img_default until the image arrives. It
        // requests a thumbnail at 0.1 of full size first, then cross-fades to the full image, with
        // the request tied to the given context.
        GlideApp.with(context)
                .load(url)
                .placeholder(R.drawable.img_default)
                .transition(new DrawableTransitionOptions().crossFade())
                .thumbnail(0.1f)
                .into(imgIcon);
    }

    /**
     * Cancelling ends here and reports ResponseCancel rather than a button click.
     */
    @Override
    public void cancel() {
        super.cancel();
        dismiss();
        listener.ResponseCancel();
    }

}
