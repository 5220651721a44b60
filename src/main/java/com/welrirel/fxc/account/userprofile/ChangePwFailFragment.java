/*
 * Shows the failed-password-change page with a single finish button. Pressing it replaces the main
 * frame's content with a new ChangePwFragment tagged FRAG_MODIFYPW and pushes the change onto the
 * back stack, so Back returns here.
 */
package com.welrirel.fxc.account.userprofile;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.ProfileBaseFragment;

/**
 * Change Password Fail UI
 */

public class ChangePwFailFragment extends ProfileBaseFragment {

    protected View mRootView;
    protected int mLayoutID = R.layout.fragment_changepw_fail;

    private  Button btnFinish;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(mLayoutID, container, false);
        findView();
        setlistener();
        // Focus starts on the only button, so a D-pad select or Enter acts on it at once.
        btnFinish.requestFocus();
        return mRootView;
    }

    private void findView(){
        btnFinish =  (Button) mRootView.findViewById(R.id.id_btn_finish);
    }

    private void setlistener(){
        btnFinish.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.id_btn_finish:
                    finishpage();
                    break;
            }
        }
    };

    protected void finishpage(){
        fManager = getActivity().getSupportFragmentManager();
        // Navigation is skipped if the activity's fragment manager is already torn down.
        if (fManager.isDestroyed()) {
            return;
        }
        fTransaction = fManager.beginTransaction();
        ChangePwFragment mStep1Fragment = new ChangePwFragment();
        // Replace, not add, so this page leaves the frame and the change flow starts again from
        // its first step.
        fTransaction.replace(R.id.fxc_mainframeLayout, mStep1Fragment,"FRAG_MODIFYPW");
        fTransaction.addToBackStack(null);
        fTransaction.commitAllowingStateLoss();
    }
}
