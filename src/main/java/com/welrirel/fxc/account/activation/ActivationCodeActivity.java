/*
 * Runs the device activation screen in one fragment container. A fresh start shows the QR-code
 * fragment, and moveToManualPage slides in the manual-entry fragment on the back stack. Public
 * methods show or hide a progress spinner, query device rights asynchronously, and finish with a
 * success toast. updateDeviceRightsAndFinish always ends in obtainActivationSuccess once the query
 * answers, whether or not it succeeded, unless the activity is already finishing.
 */
package com.welrirel.fxc.account.activation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.util.SystemPropUtil;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.FxcBaseFragmentActivity;
import com.welrirel.fxc.account.paymentplus.IqiyiFreeVipActivity;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.callback.IQueryDeviceRightsCallBack;

public class ActivationCodeActivity extends FxcBaseFragmentActivity {
    public AccountDB mAccountDB = new AccountDB();
    private View progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this activity is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.fragmentactivity_activationcode);
        initView();
        // Only on a first creation; after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second QR page in the container.
        if (savedInstanceState == null) {
            moveToQrCodePage();
        }
    }

    private void initView(){
        progressBar = findViewById(R.id.progressBar);
    }

    public void moveToQrCodePage() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The transaction is begun before this check, but when the manager is destroyed it is
        // simply dropped without a commit.
        if(fragmentManager.isDestroyed()){
            return;
        }
        QrCodeFragment qrCodeFragment = new QrCodeFragment();
        fragmentTransaction.add(R.id.fxc_activationframeLayout, qrCodeFragment, "FXC_FRAG_ACTIVATION_QRCODE");
        // Allowing state loss lets this commit run even after the state was saved, at the cost
        // that the change may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Posts to the UI thread so it may be called from callback threads; progressBar must already
     * be set by initView.
     */
    public void showProgressBar(boolean flag) {
        if(flag) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    public void moveToManualPage() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if(fragmentManager.isDestroyed()){
            return;
        }
        // Enter, exit, pop-enter and pop-exit animations, so going back plays the reverse slide.
        fragmentTransaction.setCustomAnimations(R.anim.slide_down_in, R.anim.slide_top_out, R.anim.slide_top_in, R.anim.slide_down_out);
        ManualactivationFragment manualactivationFragment = new ManualactivationFragment();
        fragmentTransaction.replace(R.id.fxc_activationframeLayout, manualactivationFragment, "FXC_FRAG_ACTIVATION_MANUAL");
        // Pushing the replace lets Back return to the QR page.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();

    }

    public void obtainActivationSuccess() {
        FxcToast.makeText(getBaseContext(), getResources().getString(R.string.activationSuccess), false).show();
        // The property defaults to an empty string; the extra activity starts only when its value
        // contains that marker, and the screen finishes in both cases.
        if(SystemPropUtil.getprop("persist.sys.fxc.sdk","").contains("IQIYI")) {
            startActivity(new Intent(ActivationCodeActivity.this, IqiyiFreeVipActivity.class));
        }
        finish();
    }

    public void updateDeviceRights() {
        Account.getInstance().asyncQueryDeviceRights(getBaseContext(), new IQueryDeviceRightsCallBack() {
            @Override
            public void onResponseQueryDeviceRights(boolean success, String errorId, String RootCause) {
                // Drops responses that arrive after the activity began finishing.
                if(isFinishing()) {
                    return;
                }
                if(!success) {
                    LogUtil.d("updateDeviceRights fail, RootCause = " + RootCause);
                }
            }
        });
    }

    public void updateDeviceRightsAndFinish() {
        Account.getInstance().asyncQueryDeviceRights(getBaseContext(), new IQueryDeviceRightsCallBack() {
            @Override
            public void onResponseQueryDeviceRights(boolean success, String errorId, String RootCause) {
                if(isFinishing()) {
                    return;
                }
                if(success) {
                    LogUtil.d("updateDeviceRightsAndFinish");
                }else {
                    LogUtil.d("updateDeviceRights fail, RootCause = " + RootCause);
                }
                // A failure only logs; the spinner is hidden and the success path runs either way.
                showProgressBar(false);
                obtainActivationSuccess();
            }
        });
    }
}
