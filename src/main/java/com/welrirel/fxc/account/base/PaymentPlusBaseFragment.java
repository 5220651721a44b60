/*
 * Base fragment for payment screens that keeps the attached activity and routes spinner control to
 * the host. The host must be a PaymentPlusActivity, or showProgressBar fails on the cast.
 */
package com.welrirel.fxc.account.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welrirel.fxc.account.manager.BackHandledFragment;
import com.welrirel.fxc.account.paymentplus.PaymentPlusActivity;

public class PaymentPlusBaseFragment extends BackHandledFragment {
    protected Fragment currentFragment;
    protected FragmentManager fManager;
    protected FragmentTransaction fTransaction;
    protected String currentFragTag;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is stored as soon as the fragment attaches, so getmActivity can return it
        // before getActivity is ready.
        mActivity = activity;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    @Override
    public boolean onBackPressed() {
        // Returning false means the fragment does not consume the back key by default; subclasses
        // override this to handle it.
        return false;
    }

    public void showProgressBar(final boolean show) {
        // Without this null check, calls made after the fragment detaches would fail, because
        // there would be no host to cast.
        if (getActivity() != null) {
            ((PaymentPlusActivity) getActivity()).showProgressBar(show);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The host spinner is hidden when the fragment stops, so it never stays visible on a
        // screen this fragment no longer shows.
        showProgressBar(false);
    }
}
