/*
 * Declares a layout id and two view fields but no methods, so nothing here reads or assigns them.
 */
package com.welrirel.fxc.account.manager;

import android.support.v4.app.Fragment;
import android.view.View;

import com.welrirel.fxc.account.R;

public class PptvSportListFragment extends Fragment {

    protected int mLayoutID = R.layout.fragment_pptvsportrights;
    private View layoutNoService;
    private View progressBar;
}
