/*
 * Shared hint dialog. Subclasses or callers store an optional icon, title, message, description
 * and up to two buttons through setters, and onCreate inflates one layout and applies whatever was
 * stored. The setters only record values and raise show flags, so they must run before onCreate,
 * which is why subclasses call them first and then call super.onCreate. Each visible button
 * dismisses the dialog and then tells the listener which side was pressed, while cancel reports
 * separately. The listener must therefore be non-null once the dialog is shown.
 */
package com.welrirel.fxc.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrirel.fxc.account.R;

/**
 * 公用对话框
 */

public class BaseHintDlg extends Dialog{


    /**
     * ResponseBtnClick gets true for the right button and false for the left one. ResponseCancel
     * fires only from cancel(), never from a button click.
     */
    public interface PriorityListener {
        /**
         * 左按钮和右按钮的响应事件
         * @param isRightBtn: 右按钮为true, 左按钮为false
         */
        void ResponseBtnClick(boolean isRightBtn);

        /**
         * dialog取消后的响应事件
         */
        void ResponseCancel();

    }

    private Drawable icon;
    private String description;
    private String title;
    /**
     * The String and spannable forms are kept apart. onCreate prefers the plain String when it is
     * non-empty.
     */
    private SpannableString spannableTitle;
    private String message;
    private SpannableString spannableMessage;
    /**
     * Both stay null until their setter runs. A null button keeps its layout default visibility
     * and gets no click listener.
     */
    private CustomBtn leftBtn,rightBtn;
    private PriorityListener listener;
    private Context context;

    /**
     * Each setter raises its flag, and onCreate shows a section only when the flag is set. The
     * icon also needs a non-null drawable.
     */
    private boolean showIcon = false;
    private boolean showTitle = false;
    private boolean showMessage = false;
    private boolean showDescription = false;



    public BaseHintDlg(@NonNull Context context, PriorityListener listener) {
        super(context, R.style.Theme_Dialog_info);
        this.listener = listener;
        this.context = context;

    }

    /**
     * Both overloads raise the same flag, and neither clears the value stored by the other.
     */
    public void setMessagge(SpannableString message){
        this.spannableMessage = message;
        showMessage = true;
    }

    public void setMessagge(String message){
        this.message = message;
        showMessage = true;

    }

    public void setTitle(SpannableString title){
        this.spannableTitle = title;
        showTitle = true;
    }

    public void setTitle(String title){
        this.title = title;
        showTitle = true;
    }

    public void setIcon(Drawable icon){
        this.icon = icon;
        showIcon = true;
    }

    /**
     * Each call replaces the previous settings for this button. Passing hide true makes the button
     * GONE, and this overload leaves focus off.
     */
    public void setRightBtn(boolean hide,String text){
        rightBtn = new CustomBtn();
        rightBtn.text = text;
        rightBtn.hide = hide;
        rightBtn.requestFocus = false;
    }

    public void setRightBtn(boolean hide,String text,boolean requestFocus){
        rightBtn = new CustomBtn();
        rightBtn.text = text;
        rightBtn.hide = hide;
        rightBtn.requestFocus = requestFocus;
    }

    public void setLeftBtn(boolean hide, String text){
        leftBtn = new CustomBtn();
        leftBtn.hide = hide;
        leftBtn.text = text;
        leftBtn.requestFocus = false;
    }

    public void setLeftBtn(boolean hide, String text,boolean requestFocus){
        leftBtn = new CustomBtn();
        leftBtn.hide = hide;
        leftBtn.text = text;
        leftBtn.requestFocus = requestFocus;
    }

    public void setDescription(String des){
        this.description = des;
        this.showDescription = true;
    }

    /**
     * The fields are read here once, so setters called after the dialog is created do not change
     * the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_taitumhint);
        Button btnLeft = (Button) findViewById(R.id.btnLeft);
        Button btnRight = (Button) findViewById(R.id.btnRight);
        ImageView imgIcon = (ImageView) findViewById(R.id.imgIcon);
        TextView txtMsg = (TextView) findViewById(R.id.txtMsg);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        TextView txtDescription = (TextView) findViewById(R.id.txtDescription);



        if(showMessage){
            // For example, with both a String and a SpannableString set, the String is shown. With
            // both empty, the view becomes visible with the layout's own text.
            if(!TextUtils.isEmpty(message)){
                txtMsg.setText(message);
            }else if(!TextUtils.isEmpty(spannableMessage)){
                txtMsg.setText(spannableMessage, TextView.BufferType.SPANNABLE);
            }

            txtMsg.setVisibility(View.VISIBLE);
        }

        // set RightBtn
        if (rightBtn != null){
            // A hidden button is set to GONE and gets no click listener.
            if(rightBtn.hide){
                btnRight.setVisibility(View.GONE);
            }else{
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setText(rightBtn.text);
                if(rightBtn.requestFocus){
                    btnRight.requestFocus();
                }
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        listener.ResponseBtnClick(true);
                    }
                });
            }

        }

        // set LeftBtn
        if(leftBtn != null){
            if (leftBtn.hide){
                btnLeft.setVisibility(View.GONE);
            }else{
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setText(leftBtn.text);
                if(leftBtn.requestFocus){
                    btnLeft.requestFocus();
                }
                btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        listener.ResponseBtnClick(false);
                    }
                });
            }

        }



        // set Icon
        if(icon != null){
            // The drawable is applied whenever it is non-null, but it is made visible only when
            // showIcon is also set. A null passed to setIcon keeps the icon hidden.
            imgIcon.setImageDrawable(icon);
            if (showIcon){
                imgIcon.setVisibility(View.VISIBLE);
            }
        }

        // set Title
        if(showTitle ){
            // Same precedence as the message: the plain title wins over the spannable one.
            if(!TextUtils.isEmpty(title)){
                txtTitle.setText(title);
            }else if(!TextUtils.isEmpty(spannableTitle)){
                txtTitle.setText(spannableTitle, TextView.BufferType.SPANNABLE);
            }

            txtTitle.setVisibility(View.VISIBLE);
        }


        // set Description
        if(showDescription){
            // The description has no spannable form, and an empty one still makes its view
            // visible.
            if(!TextUtils.isEmpty(description)){
                txtDescription.setText(description);
            }
            txtDescription.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs Dialog's cancel, dismisses, then notifies ResponseCancel. Button clicks call dismiss
     * directly and so never reach this.
     */
    @Override
    public void cancel() {
        super.cancel();
        dismiss();
        listener.ResponseCancel();
    }

    /**
     * The defaults never survive, because every button setter assigns all three fields.
     */
    private class CustomBtn {
        public boolean hide = true;
        public String text = null;
        public boolean requestFocus = false;
    }

}
