/*
 * On each resume, shows the spinner and asks Account for the local login state. It then loads
 * account data to choose a panel, opens login the first time, or finishes. The first Enter or
 * centre press after loading finishes the page, opening the payment action first when the no-VIP
 * panel is up.
 */
package com.welrirel.fxc.account.paymentplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.foxconn.lib.log.FxcToast;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.loginplus.LoginPlusLauncherActivity;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.callback.IGetLocalAccountDataCallBack;
import com.welrirel.fxc.api.login.api.callback.ILoginStatusCallBack;

/**
 * Shows the MGTV member state after a purchase on an MGTV site: the VIP panel when the account
 * has VIP, otherwise the no-VIP panel, where Enter opens payment. Logged out, login opens once.
 */
public class MgtvMemberVipActivity extends Activity {
    private View progressBar;
    private View layoutVip;
    private View layoutNoVip;
    /**
     * Set false once login has been launched, so coming back still logged out finishes the page
     * instead of opening login again.
     */
    private boolean firstCreate = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgtvmembervip);
        progressBar = findViewById(R.id.progressBar);
        layoutVip = findViewById(R.id.layoutBindSuccessVIP);
        layoutNoVip = findViewById(R.id.layoutNoBindNoVIP);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown on every resume; it also gates dispatchKeyEvent, which ignores Enter until it is
        // gone.
        progressBar.setVisibility(View.VISIBLE);
        Account.getInstance().asyncGetLocalLoginStatus(this, new ILoginStatusCallBack() {
            @Override
            public void onLoginStatus(boolean isLogin) {
                // The callback may arrive after finish(); a finishing page is left alone.
                if (isFinishing()) {
                    return;
                }
                if (isLogin) {
                    showVipStatus();
                } else if (firstCreate) {
                    firstCreate = false;
                    startActivity(new Intent(MgtvMemberVipActivity.this, LoginPlusLauncherActivity.class));
                } else {
                    finish();
                }
            }

            @Override
            public void onError(String rootCause) {
                finish();
            }
        });
    }

    private void showVipStatus() {
        Account.getInstance().asyncGetLocalAccountData(getApplicationContext(), new IGetLocalAccountDataCallBack() {
            @Override
            public void onAccountDataPrepared(AccountDB accountDB) {
                // Status values "1" and "2" both count as VIP; anything else, null included, shows
                // the no-VIP panel.
                boolean vip = "1".equals(accountDB.getVIPAccountStatus()) || "2".equals(accountDB.getVIPAccountStatus());
                layoutVip.setVisibility(vip ? View.VISIBLE : View.GONE);
                layoutNoVip.setVisibility(vip ? View.GONE : View.VISIBLE);
                // Hiding the spinner enables the Enter handling.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String rootCause) {
                // Uses the application context, because the page finishes right after.
                FxcToast.makeText(getApplicationContext(), rootCause);
                finish();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int key = event.getKeyCode();
        // Only Enter and D-pad centre are handled here; other keys go through normally.
        if (key != KeyEvent.KEYCODE_ENTER && key != KeyEvent.KEYCODE_DPAD_CENTER) {
            return super.dispatchKeyEvent(event);
        }
        // Acts on key down only once loading is done; the up event and presses made during loading
        // are consumed with no effect.
        if (event.getAction() == KeyEvent.ACTION_DOWN && progressBar.getVisibility() == View.GONE) {
            // isShown also needs the view's ancestors to be visible, so this follows the panel
            // that showVipStatus chose.
            if (layoutNoVip.isShown()) {
                Intent intent = new Intent("com.foxconn.intent.action.paymentbase");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("FromActivity", MgtvMemberVipActivity.class.getSimpleName());
                startActivity(intent);
            }
            finish();
        }
        // Returns true for every Enter or centre event, so these keys never reach the views.
        return true;
    }
}
