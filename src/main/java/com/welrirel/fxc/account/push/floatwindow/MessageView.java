/*
 * Inflates the push message layout for a window type into this frame and keeps its parts in public
 * fields for the caller to fill and wire up. The fields are bound once in the constructor.
 */
package com.welrirel.fxc.account.push.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirel.fxc.account.R;

/**
 * The push window's view: window type "0" is the pop-up card, "1" the poster slice and "2" the
 * poster over the whole screen.
 */
public class MessageView extends FrameLayout {
    public RelativeLayout mPushPopups;
    public View mPopupWindowView;
    public ImageView mIcon;
    public TextView mPushTitleText;
    public TextView mPushContentText;
    public Button mPositiveBtn;
    public Button mNegativeBtn;
    public Button mspecialBtn;

    public MessageView(Context context, String windowType) {
        super(context);
        // Only "0" picks the pop-up layout; "1", "2" and any other value, null included, use the
        // slice layout.
        LayoutInflater.from(context).inflate("0".equals(windowType) ? R.layout.layout_push_popup
                : R.layout.layout_push_slice, this);
        // Each field is looked up in whichever layout was inflated; an id missing from that layout
        // leaves its field null.
        mPushPopups = (RelativeLayout) findViewById(R.id.push_popups);
        mPopupWindowView = findViewById(R.id.push_window);
        mIcon = (ImageView) findViewById(R.id.push_icon);
        mPushTitleText = (TextView) findViewById(R.id.push_title);
        mPushContentText = (TextView) findViewById(R.id.push_content);
        mPositiveBtn = (Button) findViewById(R.id.push_positive);
        mNegativeBtn = (Button) findViewById(R.id.push_negative);
        mspecialBtn = (Button) findViewById(R.id.push_special);
        // Type "2" stretches the window view to fill this frame. The existing layout params are
        // edited directly, which takes effect because no layout pass has run yet.
        if ("2".equals(windowType)) {
            mPopupWindowView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            mPopupWindowView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }
}
