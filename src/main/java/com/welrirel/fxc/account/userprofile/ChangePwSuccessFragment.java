/*
 * Confirms a successful password change: it plays the image's background frame animation once and
 * offers a finish button that closes the hosting activity. The animation is the ImageView's
 * background cast to AnimationDrawable, so img_loginsuccess needs an animation-list background in
 * the layout or the cast throws.
 */
package com.welrirel.fxc.account.userprofile;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.ProfileBaseFragment;

/**
 * Change Password Ok UI
 */

public class ChangePwSuccessFragment extends ProfileBaseFragment {

    protected View mRootView;
    protected int mLayoutID = R.layout.fragment_changepw_success;

    private Button btnFinish;
    private ImageView imgLoginsuccess;
    AnimationDrawable animaition;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(mLayoutID, container, false);
        findView();
        setlistener();
        // Focus starts on the only button, so one select press closes the page.
        btnFinish.requestFocus();
        return mRootView;
    }

    private void findView() {
        btnFinish = (Button) mRootView.findViewById(R.id.id_btn_finish);
        imgLoginsuccess = (ImageView) mRootView.findViewById(R.id.img_loginsuccess);
        animaition = (AnimationDrawable) imgLoginsuccess.getBackground();
        // Runs during onCreateView; the start is posted to the view, so it runs once the view is
        // attached.
        showConfirmGif();
    }

    private void setlistener() {
        btnFinish.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.id_btn_finish:
                    finishpage();
                    break;
            }
        }
    };

    protected void finishpage() {
        // Guards against a click arriving after the fragment has been detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void showConfirmGif() {
        // Skipped when the fragment has no activity.
        if (getActivity() != null) {
            imgLoginsuccess.post(new Runnable() {
                @Override
                public void run() {
                    // Stopping a running animation lets a repeated call restart it from the first
                    // frame, and setOneShot(true) makes it stop on the last frame instead of
                    // looping.
                    if (animaition.isRunning()) {
                        animaition.stop();
                    }
                    animaition.setOneShot(true);
                    animaition.start();
                }
            });
        }
    }
}
