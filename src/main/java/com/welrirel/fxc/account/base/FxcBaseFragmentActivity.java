/*
 * FragmentActivity counterpart of the plain account base activity, running the same onCreate
 * sequence so fragment-based screens get the same setup. That sequence is: log the version line,
 * register with ComponentContext, initialise app config and logcat, then check the screen
 * resolution.
 */
package com.welrirel.fxc.account.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.tools.ScreenParameter;
import com.foxconn.lib.unit.ComponentContext;
import com.welrirel.fxc.analytics.log.FxcSharpInit;
import com.welrirel.fxc.analytics.logcat.LogcatHelper;

public class FxcBaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVersionData();
        ComponentContext.setContext(this);

        FxcSharpInit.getInstance().initAppConfig(this);
        LogcatHelper.init(this);
        ScreenParameter.checkResolution(this);
    }

    /**
     * Same literal version and build-time text as the plain base activity, so the two must be
     * edited together.
     */
    private void setVersionData() {
        LogUtil.v("OnCreate,FxcSharpAccount Version: " + "3.21.1238.01.4010" + ", " +
                "BuildTime: " + "2023-07-12 09:42");
    }
}
