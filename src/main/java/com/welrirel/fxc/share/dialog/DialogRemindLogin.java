/*
 * A popup built on BasePopupWindow from a layout with two buttons whose click handlers, and the
 * second button's text, come from the caller.
 */
package com.welrirel.fxc.share.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.welrirel.fxc.PopupWindow.basepopup.BasePopupWindow;
import com.welrirel.fxc.sharelib.R;

/**
 * Asks the user to log in: button one (log in) and button two, whose text the caller sets.
 */
public class DialogRemindLogin extends BasePopupWindow {
    private final Button mButtonOne;
    private final Button mButtonTwo;

    public DialogRemindLogin(Activity context) {
        super(context, R.layout.share_popup_remind_login);
        mButtonOne = (Button) findViewById(R.id.share_btn_one);
        mButtonTwo = (Button) findViewById(R.id.share_btn_two);
    }

    public void setButtonOne(View.OnClickListener listener) {
        mButtonOne.setOnClickListener(listener);
    }

    /**
     * Sets button two's label and its action in one call.
     */
    public void setButtonTwo(String text, View.OnClickListener listener) {
        mButtonTwo.setText(text);
        mButtonTwo.setOnClickListener(listener);
    }

    public void show() {
        showPopupWindow();
        // Focus moves to button one after the popup is shown, so key navigation starts there.
        mButtonOne.requestFocus();
    }
}
