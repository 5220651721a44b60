/*
 * Gives account profile pages the host's fragment manager, progress bar and an error dialog. The
 * host must be an AccountProfileActivity, because showProgressBar casts to it.
 */
package com.welrirel.fxc.account.base;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welrirel.fxc.account.dialog.BaseHintDlg;
import com.welrirel.fxc.account.dialog.WrongPwDlg;
import com.welrirel.fxc.account.userprofile.AccountProfileActivity;

/**
 * Base for the pages hosted by AccountProfileActivity.
 */
public class ProfileBaseFragment extends Fragment {
    protected FragmentManager fManager;
    protected FragmentTransaction fTransaction;
    protected CountDownTimer mCountDownTimer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taken from the host on attach, so fManager is set before onCreate; fTransaction and
        // mCountDownTimer are left for subclasses.
        fManager = getActivity().getSupportFragmentManager();
    }

    public void showProgressBar(boolean show) {
        // A detached page has no host and is skipped.
        if (getActivity() != null) {
            ((AccountProfileActivity) getActivity()).showProgressBar(show);
        }
    }

    public void showErrorDlg(String msg) {
        // Both callbacks are empty, so closing the dialog triggers nothing further.
        new WrongPwDlg(getActivity(), msg, new BaseHintDlg.PriorityListener() {
            @Override
            public void ResponseBtnClick(boolean isRightBtn) {
            }

            @Override
            public void ResponseCancel() {
            }
        }).show();
    }
}
