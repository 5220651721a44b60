/*
 * Drives a full-screen SMS login step: the user taps an on-screen 0–9 keypad to fill four
 * single-digit boxes, and filling the fourth joins the digits into a code. That code is sent with
 * the account and SMS token to Account's verification-code login. The account and token come from
 * the fragment arguments and live in a RegisterDM used by both the login and the resend paths. A
 * successful resend replaces the token with the returned message. A five-minute countdown keeps
 * the resend button disabled and restarts after each successful resend. The host activity must be
 * a LoginPlusLauncherActivity, because the progress bar, network checks and post-login handling
 * are reached through a cast to it.
 */
package com.welrirel.fxc.account.loginplus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welrirel.fxc.account.R;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.RegisterDM;
import com.welrirel.fxc.api.login.api.callback.ISignInToServerCallBack;

public class SmsLoginVerifyFullScreenFragment extends Fragment {
    /**
     * Both command codes lie outside the 0–9 digit range, so setAccountEdit can tell keypad
     * commands apart from digits.
     */
    private final static int DELETE = 257;
    private final static int CLEAR = 258;
    protected View mRootView;
    protected int mLayoutID = R.layout.fragment_fullscreen_smslogin_verifycode;
    private RegisterDM DM;
    /**
     * Holds the four digits joined in box order, as last submitted for login.
     */
    private String verifycode;
    /**
     * Only one timer runs at a time: startCountDownTimer cancels the previous one before creating
     * another, and onDestroy cancels it.
     */
    private CountDownTimer mCountDownTimer;
    private Button resendSmsBtn, keyboard_0, keyboard_1, keyboard_2, keyboard_3, keyboard_4, keyboard_5, keyboard_6, keyboard_7, keyboard_8, keyboard_9, keyboard_clear, keyboard_delete;
    private TextView VerifyBox_1, VerifyBox_2, VerifyBox_3, VerifyBox_4;
    private TextView errorMsg;

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks from writing to the resend button after the fragment is
        // destroyed.
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(mLayoutID, container, false);
        DM = new RegisterDM();

        // Without arguments, the account and token keep whatever a fresh RegisterDM holds.
        Bundle bundle = getArguments();
        if (bundle != null) {
            DM.setAccount(bundle.getString("Account"));
            DM.setSmsToken(bundle.getString("smstoken"));
        }

        // Order matters: views must be bound before listeners are attached, and the timer writes
        // to resendSmsBtn as soon as it starts.
        findView();
        setlistener();
        startCountDownTimer();
        keyboard_1.requestFocus();
        return mRootView;
    }

    @SuppressLint("SetTextI18n")
    private void findView() {
        resendSmsBtn = (Button) mRootView.findViewById(R.id.resendSmsBtn);
        // box
        VerifyBox_1 = (TextView) mRootView.findViewById(R.id.box1);
        VerifyBox_2 = (TextView) mRootView.findViewById(R.id.box2);
        VerifyBox_3 = (TextView) mRootView.findViewById(R.id.box3);
        VerifyBox_4 = (TextView) mRootView.findViewById(R.id.box4);

        TextView PhoneNumber = (TextView) mRootView.findViewById(R.id.textPhoneNunber);
        // The label is the localized prompt followed directly by the raw account string, with no
        // separator added here.
        PhoneNumber.setText(getContext().getString(R.string.phoneSmsLoginVerifyText) + DM.getAccount());
        errorMsg = (TextView) mRootView.findViewById(R.id.txtError);
        // keyboard
        keyboard_1 = (Button) mRootView.findViewById(R.id.keyboard_1);
        keyboard_2 = (Button) mRootView.findViewById(R.id.keyboard_2);
        keyboard_3 = (Button) mRootView.findViewById(R.id.keyboard_3);
        keyboard_clear = (Button) mRootView.findViewById(R.id.keyboard_clear);
        keyboard_4 = (Button) mRootView.findViewById(R.id.keyboard_4);
        keyboard_5 = (Button) mRootView.findViewById(R.id.keyboard_5);
        keyboard_6 = (Button) mRootView.findViewById(R.id.keyboard_6);
        keyboard_delete = (Button) mRootView.findViewById(R.id.keyboard_delete);
        keyboard_7 = (Button) mRootView.findViewById(R.id.keyboard_7);
        keyboard_8 = (Button) mRootView.findViewById(R.id.keyboard_8);
        keyboard_9 = (Button) mRootView.findViewById(R.id.keyboard_9);
        keyboard_0 = (Button) mRootView.findViewById(R.id.keyboard_0);
    }

    private void setlistener() {
        resendSmsBtn.setOnClickListener(onClickListener);
        // keyboard
        keyboard_1.setOnClickListener(onClickListener);
        keyboard_2.setOnClickListener(onClickListener);
        keyboard_3.setOnClickListener(onClickListener);
        keyboard_clear.setOnClickListener(onClickListener);
        keyboard_4.setOnClickListener(onClickListener);
        keyboard_5.setOnClickListener(onClickListener);
        keyboard_6.setOnClickListener(onClickListener);
        keyboard_delete.setOnClickListener(onClickListener);
        keyboard_7.setOnClickListener(onClickListener);
        keyboard_8.setOnClickListener(onClickListener);
        keyboard_9.setOnClickListener(onClickListener);
        keyboard_0.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any keypad or resend tap first hides a previously shown error.
            if (!TextUtils.isEmpty(errorMsg.getText())) {
                errorMsg.setText("");
            }

            if (view.getId() == R.id.keyboard_1) {
                setAccountEdit(1);
            } else if (view.getId() == R.id.keyboard_2) {
                setAccountEdit(2);
            } else if (view.getId() == R.id.keyboard_3) {
                setAccountEdit(3);
            } else if (view.getId() == R.id.keyboard_clear) {
                // delete all the input
                setAccountEdit(CLEAR);
            } else if (view.getId() == R.id.keyboard_4) {
                setAccountEdit(4);
            } else if (view.getId() == R.id.keyboard_5) {
                setAccountEdit(5);
            } else if (view.getId() == R.id.keyboard_6) {
                setAccountEdit(6);
            } else if (view.getId() == R.id.keyboard_delete) {
                // delete one the input
                setAccountEdit(DELETE);
            } else if (view.getId() == R.id.keyboard_7) {
                setAccountEdit(7);
            } else if (view.getId() == R.id.keyboard_8) {
                setAccountEdit(8);
            } else if (view.getId() == R.id.keyboard_9) {
                setAccountEdit(9);
            } else if (view.getId() == R.id.keyboard_0) {
                setAccountEdit(0);
            } else if (view.getId() == R.id.resendSmsBtn) {
                // When the host activity reports no network, the resend tap is ignored.
                if (getActivity() != null) {
                    if (!((LoginPlusLauncherActivity) getActivity()).isHaveNetWork()) {
                        return;
                    }
                }
                resendVerifycode();
            }
        }
    };

    /**
     * Applies one keypad action to the boxes. Digits fill the first empty box from left to right,
     * and once all four are filled, further digits are ignored. Example: after taps 4, 7, 1 the
     * boxes read 4, 7, 1 and empty; tapping 9 fills box 4 and submits 4719. DELETE empties the
     * rightmost filled box among the first three, and CLEAR empties all four.
     */
    private void setAccountEdit(int value) {
        // if user click the number will start to input, else delete or clear
        if (value == CLEAR) {
            clearVerifyBox();
        } else if (value == DELETE) {
            if (!TextUtils.isEmpty(VerifyBox_3.getText())) {
                VerifyBox_3.setText("");
            } else if (!TextUtils.isEmpty(VerifyBox_2.getText())) {
                VerifyBox_2.setText("");
            } else if (!TextUtils.isEmpty(VerifyBox_1.getText())) {
                VerifyBox_1.setText("");
            }
        } else {// input
            if (TextUtils.isEmpty(VerifyBox_1.getText())) {
                VerifyBox_1.setText(String.valueOf(value));
            } else if (TextUtils.isEmpty(VerifyBox_2.getText())) {
                VerifyBox_2.setText(String.valueOf(value));
            } else if (TextUtils.isEmpty(VerifyBox_3.getText())) {
                VerifyBox_3.setText(String.valueOf(value));
            } else if (TextUtils.isEmpty(VerifyBox_4.getText())) {
                VerifyBox_4.setText(String.valueOf(value));
                // Login starts only at the moment the fourth box is filled, so each complete entry
                // is submitted once.
                startverifyRegisterAccount();
            }
        }
    }

    /**
     * Shows the progress bar, stores the joined code in DM, and sends the account, code and SMS
     * token to the verification-code login. On success, the returned msg is passed on as the
     * access token and the progress bar is left to the activity. On failure, the bar is hidden and
     * the error is shown, which also clears the boxes for a new try.
     */
    private void startverifyRegisterAccount() {
        ((LoginPlusLauncherActivity) getActivity()).showProgressBar(true);
        verifycode = VerifyBox_1.getText().toString() + VerifyBox_2.getText().toString() + VerifyBox_3.getText().toString() + VerifyBox_4.getText().toString();

        DM.setCaptcha(verifycode);

        Account.getInstance().asyncLoginWithVerificationCode(getContext(), DM.getAccount(), DM.getCaptcha(), DM.getSmsToken(), new ISignInToServerCallBack() {

            @Override
            public void onResponseLoginStatus(boolean isSignedIn, String code, String msg) {
                // The response can arrive after the fragment has detached, and without a host
                // there is nothing to update.
                if (getActivity() == null) {
                    return;
                }

                if (isSignedIn) {
                    ((LoginPlusLauncherActivity) getActivity()).sendLoginSuccessAnalytics("SMS_LOGIN");
                    ((LoginPlusLauncherActivity) getActivity()).updateAccountUsedAccessToken(msg);
                } else {
                    ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
                    showErrorMessage(msg);
                }
            }
        });
    }

    /**
     * Disables resend and runs a 300000 ms countdown with 1000 ms ticks, re-enabling the button
     * when it finishes.
     */
    private void startCountDownTimer() {
        // for stop send button
        resendSmsBtn.setEnabled(false);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        mCountDownTimer = new CountDownTimer(300000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The cast binds before the division, so the milliseconds become an int first;
                // 300000 fits easily. Example: 299600 ms left shows 299.
                String second = Integer.toString((int) millisUntilFinished / 1000);
                // The label reads the resend text followed by the remaining seconds and the unit
                // in parentheses.
                resendSmsBtn.setText(getContext().getString(R.string.resendSms) + "(" + second + getContext().getString(R.string.second) + ")");
            }

            @Override
            public void onFinish() {
                resendSmsBtn.setText(R.string.fxc_sharp_account_login_resend);
                resendSmsBtn.setEnabled(true);
            }
        };

        mCountDownTimer.start();
    }

    /**
     * Requests a fresh SMS for the stored account. The enabled check ignores taps while the
     * countdown is still running.
     */
    private void resendVerifycode() {
        if (!resendSmsBtn.isEnabled()) {
            return;
        }

        ((LoginPlusLauncherActivity) getActivity()).showProgressBar(true);

        Account.getInstance().asyncSendLoginMsg(getContext(), DM.getAccount(), new ISignInToServerCallBack() {
            @Override
            public void onResponseLoginStatus(boolean isSignedIn, String code, final String msg) {
                if (getActivity() == null) {
                    return;
                }
                ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
                // On success msg holds the new SMS token. The old token is replaced, the boxes are
                // cleared and the countdown restarts, all on the UI thread because these steps
                // touch views.
                if (isSignedIn) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clearVerifyBox();
                            errorMsg.setText("");
                            DM.setSmsToken(msg);
                            startCountDownTimer();
                        }
                    });

                } else {
                    showErrorMessage(msg);
                }

            }
        });

    }

    private void clearVerifyBox() {
        // clear all the input in box
        VerifyBox_1.setText("");
        VerifyBox_2.setText("");
        VerifyBox_3.setText("");
        VerifyBox_4.setText("");
    }

    /**
     * Posts the error text and a box clear to the UI thread, so server callbacks can call it
     * directly whatever thread they run on.
     */
    private void showErrorMessage(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorMsg.setText(msg);
                clearVerifyBox();
            }
        });
    }
}
