/*
 * Shows a short text in a white popup under a target view. Set the target and the text first, then
 * call showOnTarget; hide dismisses the popup.
 */
package com.foxconn.lib.widget.viewtooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A text bubble shown below a target view.
 */
public class ViewTip {
    private final TextView mText;
    private final PopupWindow mPopup;
    private View mTarget;

    public ViewTip(Context context) {
        mText = new TextView(context);
        mText.setTextColor(Color.BLACK);
        mText.setPadding(16, 8, 16, 8);
        // Sized to wrap the text, so the bubble grows with the message plus its 16/8 padding.
        mPopup = new PopupWindow(mText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setTargetView(View target) {
        mTarget = target;
    }

    public void setText(String text) {
        mText.setText(text);
    }

    /** Shows the bubble below the target, moving it there if already shown. */
    public void showOnTarget() {
        // showAsDropDown does nothing on a popup that is already showing, so dismissing first lets
        // a second call re-anchor it.
        mPopup.dismiss();
        mPopup.showAsDropDown(mTarget);
    }

    public void hide() {
        mPopup.dismiss();
    }
}
