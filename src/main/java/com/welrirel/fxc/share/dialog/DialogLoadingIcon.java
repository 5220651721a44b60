/*
 * A dialog showing a loading layout whose root fades from transparent to opaque each time it
 * starts.
 */
package com.welrirel.fxc.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welrirel.fxc.sharelib.R;

/**
 * A modal spinner with a message; it fades in over the duration given to withDuration.
 */
public class DialogLoadingIcon extends Dialog {
    private final View mRoot;
    private final TextView mMessage;
    /**
     * Fade length in milliseconds; it stays 0 until withDuration is called, and 0 shows the
     * content at once.
     */
    private int mDuration;

    public DialogLoadingIcon(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        setContentView(R.layout.share_dialog_loading_icon);
        mRoot = findViewById(R.id.share_root);
        mMessage = (TextView) findViewById(R.id.share_txt_message);
    }

    public void setMessage(int resId) {
        mMessage.setText(resId);
    }

    public DialogLoadingIcon withDuration(int duration) {
        mDuration = duration;
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Alpha is reset on every start, so each show replays the fade; withDuration only affects
        // shows that come after it.
        mRoot.setAlpha(0f);
        mRoot.animate().alpha(1f).setDuration(mDuration);
    }
}
