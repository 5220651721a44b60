/*
 * Runs a single claim of free VIP service rights for this device. On create it shows a choice
 * dialog. One choice calls the account service with the progress bar showing, then shows a result
 * dialog. The other shows a toast pointing to the user center and closes. Closing the result
 * dialog starts a device-rights query and finishes the activity. Stopping the activity also
 * finishes it, and arrow and confirm keys are swallowed while the progress bar is shown.
 */
package com.welrirel.fxc.account.loginplus;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.log.LogUtil;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.FxcAccountBaseActivity;
import com.welrirel.fxc.account.dialog.BaseHintDlg;
import com.welrirel.fxc.account.dialog.GetDeviceVipRightDlg;
import com.welrirel.fxc.account.dialog.PopupGetFreeVipDlg;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.callback.IObtainServiceRightsCallBack;
import com.welrirel.fxc.api.login.api.callback.IQueryDeviceRightsCallBack;

public class ObtainFreeVipActivity extends FxcAccountBaseActivity {
    private View progressBar;
    /**
     * Holds this activity, set in onCreate; the dialogs and the service call use it as their
     * context.
     */
    Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obtainfreevip);
        progressBar = findViewById(R.id.progressBar);
        context = this;
        GetDeviceVipRightDlg dlg =
                new GetDeviceVipRightDlg(context, new BaseHintDlg.PriorityListener() {
                    @Override
                    public void ResponseBtnClick(boolean IsInUserCent) {
                        // A false flag claims the rights here; a true flag only tells the user to
                        // claim in the user center and closes.
                        if (!IsInUserCent) {
                            ObtainServiceRights();
                        } else {
                            FxcToast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.obtainvipinusercenter), false).show();
                            finish();
                        }
                    }

                    @Override
                    public void ResponseCancel() {
                        finish();
                    }
                });
        dlg.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means the activity never resumes from the background; callbacks still
        // pending then see isFinishing() and return early.
        finish();
    }

    private void ObtainServiceRights() {
        showProgressBar(true);
        Account.getInstance().asyncObtainServiceRights(context, new IObtainServiceRightsCallBack() {
            @Override
            public void onResponseObtainServiceRights(boolean isSuccess, String errorCode, String rootCause) {
                // Drops a response that arrives after the activity began finishing, so no result
                // dialog is shown on a closing screen.
                if (isFinishing()) {
                    return;
                }
                // Both calls post their work through runOnUiThread, so the callback may arrive on
                // any thread.
                showProgressBar(false);
                openGetFreeDlg(isSuccess, rootCause);
            }
        });
    }

    private void openGetFreeDlg(boolean isSuccess, String rootCause) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PopupGetFreeVipDlg getFreeRg = new PopupGetFreeVipDlg(context, new PopupGetFreeVipDlg.PriorityListener() {
                    @Override
                    public void refreshAccountUI(boolean isRefreshUI) {
                        LogUtil.d("isRefreshUI = " + isRefreshUI);
                        // The query is only started here; finish() runs right after without
                        // waiting for its response.
                        updateDeviceRights();
                        finish();
                    }
                });
                // The result dialog receives the success flag and the service's rootCause text to
                // show.
                getFreeRg.setObtainFreeVip(isSuccess, rootCause);
                getFreeRg.show();
            }
        });
    }

    public void updateDeviceRights() {
        Account.getInstance().asyncQueryDeviceRights(getBaseContext(),
                new IQueryDeviceRightsCallBack() {
                    @Override
                    public void onResponseQueryDeviceRights(final boolean isSuccess, final String errorCode,
                                                            final String staticRightsDoc) {
                        if (isFinishing()) {
                            return;
                        }
                        if (isSuccess) {
                            LogUtil.d("asyncQueryDeviceRights Success");
                        } else {
                            LogUtil.d("asyncQueryDeviceRights Fail,RootCause = " + staticRightsDoc);
                        }
                    }
                });
    }

    /**
     * Visibility is set on the UI thread because service callbacks call this too; the VISIBLE/GONE
     * state also gates key handling in dispatchKeyEvent.
     */
    public void showProgressBar(boolean isShow) {
        if (isShow) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    // While the progress bar is shown, navigation and confirm keys are swallowed.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only GONE counts as hidden, so an INVISIBLE bar would still block keys; a null bar lets
        // every key through.
        if (progressBar == null || progressBar.getVisibility() == View.GONE) {
            return super.dispatchKeyEvent(event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Returning true consumes the key so focus cannot move and nothing can be pressed
            // while the request runs.
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
