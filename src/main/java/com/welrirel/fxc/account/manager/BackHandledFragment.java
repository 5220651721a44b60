package com.welrirel.fxc.account.manager;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * A page that gets the back key first: as it starts it becomes its activity's selected fragment.
 */
public abstract class BackHandledFragment extends Fragment {
    protected Activity mActivity;

    /** True when the page consumed the back key. */
    public abstract boolean onBackPressed();

    @Override
    public void onStart() {
        super.onStart();
        ((BackHandledInterface) getActivity()).setSelectedFragment(this);
    }
}
