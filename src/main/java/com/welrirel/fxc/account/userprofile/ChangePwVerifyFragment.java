/*
 * Verifies the SMS code for a password change, as the step between requesting the code and
 * entering a new password. onCreateView copies the account and SMS token from the fragment
 * arguments into a RegisterDM, shows the account, and starts a five-minute countdown that keeps
 * the resend button disabled. Next sends the typed code with the account and token. On success it
 * reads a challenge token and fingerprint from the response and replaces this page with
 * ChangePwResetPwFragment. Resend requests a new SMS, stores the returned token and restarts the
 * countdown, and onStop cancels the timer.
 */
package com.welrirel.fxc.account.userprofile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.ProfileBaseFragment;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.RegisterDM;
import com.welrirel.fxc.api.login.api.callback.ISendChangePasswordCallBack;
import com.welrirel.fxc.api.login.api.callback.IVerifyChangePasswordCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwVerifyFragment extends ProfileBaseFragment {
    protected EditText verifycodeEdit;
    private Button    nextStepBtn;
    private Button    returnBtn, resendSmsBtn;
    /**
     * Holds the state for this step: account and SMS token from the arguments, the typed code, and
     * after verification the challenge token and fingerprint. A new instance is built in every
     * onCreateView.
     */
    private RegisterDM registerDM;


    protected View mRootView;
    protected int  mLayoutID = R.layout.fragment_changepw_verifycode;

    @Override
    public void onStop() {
        // Cancelling here stops onTick and onFinish from updating the resend button after the
        // fragment has stopped.
        super.onStop();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(mLayoutID, container, false);
        registerDM = new RegisterDM();
        // The argument keys are "Account" and "smstoken". Without arguments both fields stay unset
        // on the new RegisterDM.
        Bundle arguments = getArguments();
        if (arguments != null) {
            registerDM.setAccount(arguments.getString("Account"));
            registerDM.setSmsToken(arguments.getString("smstoken"));
        }
        // findView reads the account from registerDM, so the arguments must be copied first, and
        // startCountDownTimer needs resendSmsBtn, which findView looks up.
        findView();
        setlistener();
        startCountDownTimer();
        return mRootView;
    }


    @SuppressLint("SetTextI18n")
    private void findView() {
        verifycodeEdit = mRootView.findViewById(R.id.verifyscodeEdit);
        nextStepBtn = mRootView.findViewById(R.id.nextStepBtn);
        returnBtn = mRootView.findViewById(R.id.returnBtn);
        resendSmsBtn = mRootView.findViewById(R.id.resendSmsBtn);

        TextView tvAccount = mRootView.findViewById(R.id.dlg_password_sms_account);
        if (getContext() != null) {
            tvAccount.setText(getContext().getString(R.string.phonenumber) + registerDM.getAccount());
        }
    }

    private void setlistener() {
        nextStepBtn.setOnClickListener(onClickListener);
        returnBtn.setOnClickListener(onClickListener);
        resendSmsBtn.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nextStepBtn:
                    startverifyPassword();
                    break;
                case R.id.returnBtn:
                    presteppage();
                    break;
                case R.id.resendSmsBtn:
                    resendVerifycode();
                    break;
            }
        }

        private void startverifyPassword() {
            showProgressBar(true);
            // The code is taken exactly as typed, with no empty check. It is sent with the SMS
            // token from the arguments or from the latest successful resend.
            registerDM.setCaptcha(verifycodeEdit.getText().toString());
            Account.getInstance().asyncVerifyChangePassword(
                    getContext(), registerDM.getAccount(), registerDM.getCaptcha(), registerDM.getSmsToken(), new IVerifyChangePasswordCallBack() {
                        @Override
                        public void onResponseVerifyChangePassword(boolean success, String msg) {
                            // A response that arrives after the fragment has left its activity is
                            // dropped, and the progress bar is not hidden.
                            if (getActivity() == null) {
                                return;
                            }

                            showProgressBar(false);
                            if (success) {
                                try {
                                    // The response must look like
                                    // {"Data":{"ChallengeToken":…,"Fingerprint":…}}. A missing key
                                    // throws JSONException, which is only printed, so the user
                                    // stays on this page with the progress bar hidden.
                                    JSONObject obj = new JSONObject(msg).getJSONObject("Data");
                                    String token = obj.getString("ChallengeToken");
                                    String fingerprint = obj.getString("Fingerprint");
                                    registerDM.setChallengeToken(token);
                                    registerDM.setFingerprint(fingerprint);
                                    createNewPasswordPage();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showErrorDlg(msg);
                            }
                        }
                    });
        }
    };

    protected void createNewPasswordPage() {
        // getActivity() is not null-checked here, so this relies on the verify callback's check
        // that ran just before.
        fManager = getActivity().getSupportFragmentManager();

        if (fManager.isDestroyed()) {
            return;
        }

        ChangePwResetPwFragment fragment = new ChangePwResetPwFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ChallengeToken", registerDM.getChallengeToken());
        bundle.putString("fingerprint", registerDM.getFingerprint());
        fragment.setArguments(bundle);

        // No back-stack entry is added, unlike the profile and edit-info transitions, so this
        // verify page is not kept to return to.
        fTransaction = fManager.beginTransaction();
        fTransaction.replace(R.id.fxc_mainframeLayout, fragment, "FXC_FRAGMENT_PAGE_RESET_PASSWORD");
        fTransaction.commitAllowingStateLoss();
    }

    protected void presteppage() {
        getActivity().onBackPressed();
    }

    private void startCountDownTimer() {
        resendSmsBtn.setEnabled(false);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // 5 × 60 × 1000 = 300000 ms, ticking once per 1000 ms.
        final long five_minutes = 5 * 60 * 1000;
        mCountDownTimer = new CountDownTimer(five_minutes, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 299000 ms left gives 299, so the button reads the resend text followed
                // by "(299)".
                int time = (int) millisUntilFinished / 1000;
                String second = Integer.toString(time);
                if (getContext() != null) {
                    resendSmsBtn.setText(getContext().getString(R.string.resend) + "(" + second + ")");
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the label goes back to the plain resend text and the
                // button becomes clickable again.
                resendSmsBtn.setText(R.string.fxc_sharp_account_login_resend);
                resendSmsBtn.setEnabled(true);
            }
        };
        mCountDownTimer.start();
    }

    protected void resendVerifycode() {
        // While the countdown runs the button is disabled, so this guard also blocks any other
        // call made during that time.
        if (!resendSmsBtn.isEnabled()) {
            return;
        }
        showProgressBar(true);
        Account.getInstance().asyncSendChangePassword(
                getContext(), registerDM.getAccount(), new ISendChangePasswordCallBack() {
                    @Override
                    public void onResponseSendChangePassword(boolean success, final String msg) {
                        if (getActivity() == null) {
                            return;
                        }

                        showProgressBar(false);
                        if (success) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    verifycodeEdit.requestFocus();
                                    // The message from a successful resend is stored as the new
                                    // SMS token, so the next verify uses the token from the newest
                                    // SMS. Restarting the timer disables resend again for five
                                    // minutes.
                                    registerDM.setSmsToken(msg);
                                    startCountDownTimer();
                                }
                            });
                        } else {
                            showErrorDlg(msg);
                        }
                    }
                });
    }
}
