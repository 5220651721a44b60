/*
 * Base activity whose onCreate logs a fixed version line, registers this activity with
 * ComponentContext, then runs the shared app-config, logcat and screen-resolution setup in that
 * order. Subclasses must call super.onCreate before their own setup so these steps run first.
 */
package com.welrirel.fxc.account.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.tools.ScreenParameter;
import com.foxconn.lib.unit.ComponentContext;
import com.welrirel.fxc.analytics.log.FxcSharpInit;
import com.welrirel.fxc.analytics.logcat.LogcatHelper;

public class FxcAccountBaseActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version line is logged before any other setup, so it appears even if a later init
        // step fails.
        setVersionData();
        ComponentContext.setContext(this);

        FxcSharpInit.getInstance().initAppConfig(this);
        LogcatHelper.init(this);
        ScreenParameter.checkResolution(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Both the version and build-time values are literals joined into one verbose log line, so
     * they change only when this source changes.
     */
    private void setVersionData() {
        LogUtil.v("OnCreate,FxcSharpAccount Version: " + "3.21.1238.01.4010" + ", " +
                "BuildTime: " + "2023-07-12 09:42");
    }
}
