/*
 * Runs the SMS code step of phone login with a D-pad-friendly on-screen number pad that types into
 * the code box. Account and SMS token come from the fragment arguments, and the code is submitted
 * automatically once the box holds four characters. A five-minute countdown keeps the resend
 * button disabled; a successful resend stores a new SMS token and restarts the countdown. The
 * hosting activity must be a LoginPlusLauncherActivity, because progress, network, focus flags and
 * login results are all routed through casts to it. Error messages and resend results are posted
 * to the UI thread, and each message also empties the code box.
 */
package com.welrirel.fxc.account.loginplus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.foxconn.lib.log.FxcToast;
import com.welrirel.fxc.account.FxcConstant;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.RegisterDM;
import com.welrirel.fxc.api.login.api.callback.ISignInToServerCallBack;

public class SmsLoginVerifyFragment extends Fragment implements View.OnKeyListener, View.OnFocusChangeListener {
    /**
     * Carries the account, SMS token and typed captcha into the login call; a successful resend
     * replaces the token.
     */
    private RegisterDM DM;
    protected int mLayoutID = R.layout.fragment_smslogin_verifycode;
    protected View mRootView;
    /**
     * DELETE and CLEAR lie outside the digit range 0–9, so setAccountEdit can tell them apart from
     * a digit.
     */
    private static final int DELETE = 257;
    private static final int CLEAR = 258;
    private EditText VerifyEdit;
    private Button keyboard_1;
    private Button keyboard_2;
    private Button keyboard_3;
    private Button keyboard_4;
    private Button keyboard_5;
    private Button keyboard_6;
    private Button keyboard_7;
    private Button keyboard_8;
    private Button keyboard_9;
    private Button keyboard_0;
    private Button keyboard_clear;
    private Button keyboard_delete;
    private Button resendSmsBtn;
    private String verifycode;
    private CountDownTimer mCountDownTimer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * One shared listener maps each key's view id to a digit or to the CLEAR/DELETE sentinel.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.keyboard_1) {
                setAccountEdit(1);
            } else if (v.getId() == R.id.keyboard_2) {
                setAccountEdit(2);
            } else if (v.getId() == R.id.keyboard_3) {
                setAccountEdit(3);
            } else if (v.getId() == R.id.keyboard_clear) {
                setAccountEdit(CLEAR);
            } else if (v.getId() == R.id.keyboard_4) {
                setAccountEdit(4);
            } else if (v.getId() == R.id.keyboard_5) {
                setAccountEdit(5);
            } else if (v.getId() == R.id.keyboard_6) {
                setAccountEdit(6);
            } else if (v.getId() == R.id.keyboard_delete) {
                setAccountEdit(DELETE);
            } else if (v.getId() == R.id.keyboard_7) {
                setAccountEdit(7);
            } else if (v.getId() == R.id.keyboard_8) {
                setAccountEdit(8);
            } else if (v.getId() == R.id.keyboard_9) {
                setAccountEdit(9);
            } else if (v.getId() == R.id.keyboard_0) {
                setAccountEdit(0);
            } else if (v.getId() == R.id.resendSmsBtn) {
                // Resend is ignored when the activity reports no network; if the fragment has no
                // activity, the check is skipped and resend still runs.
                if (getActivity() != null && !((LoginPlusLauncherActivity) getActivity()).isHaveNetWork()) {
                    return;
                }
                resendVerifycode();
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: DM must be filled before findView, which reads the account, and
        // findView must bind the buttons before setlistener and the timer use them.
        mRootView = inflater.inflate(mLayoutID, container, false);
        DM = new RegisterDM();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument keys are "Account" and "smstoken".
            DM.setAccount(bundle.getString("Account"));
            DM.setSmsToken(bundle.getString("smstoken"));
        }
        findView();
        setlistener();
        startCountDownTimer();
        keyboard_1.requestFocus();
        return mRootView;
    }

    @SuppressLint("SetTextI18n")
    private void findView() {
        resendSmsBtn = mRootView.findViewById(R.id.resendSmsBtn);
        VerifyEdit = mRootView.findViewById(R.id.VerifyCode);
        TextView textPhoneNunber = mRootView.findViewById(R.id.textPhoneNunber);
        String tempPhoneString = DM.getAccount();
        // Masks the middle of the number: it keeps the first three characters, adds the phonemark
        // string, then keeps everything from index 7 on. For example, an 11-character number keeps
        // 3 + 4 characters. An account shorter than seven characters makes substring throw.
        tempPhoneString = tempPhoneString.substring(0, 3) + getResources().getString(R.string.phonemark) + tempPhoneString.substring(7, tempPhoneString.length());
        textPhoneNunber.setText(getContext().getString(R.string.phoneSmsLoginVerifyText) + tempPhoneString);
        keyboard_1 = mRootView.findViewById(R.id.keyboard_1);
        keyboard_2 = mRootView.findViewById(R.id.keyboard_2);
        keyboard_3 = mRootView.findViewById(R.id.keyboard_3);
        keyboard_clear = mRootView.findViewById(R.id.keyboard_clear);

        keyboard_4 = mRootView.findViewById(R.id.keyboard_4);
        keyboard_5 = mRootView.findViewById(R.id.keyboard_5);
        keyboard_6 = mRootView.findViewById(R.id.keyboard_6);
        keyboard_delete = mRootView.findViewById(R.id.keyboard_delete);

        keyboard_7 = mRootView.findViewById(R.id.keyboard_7);
        keyboard_8 = mRootView.findViewById(R.id.keyboard_8);
        keyboard_9 = mRootView.findViewById(R.id.keyboard_9);

        keyboard_0 = mRootView.findViewById(R.id.keyboard_0);
    }

    private void setlistener() {
        resendSmsBtn.setOnClickListener(onClickListener);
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

        keyboard_1.setOnFocusChangeListener(this);
        keyboard_2.setOnFocusChangeListener(this);
        keyboard_3.setOnFocusChangeListener(this);
        keyboard_clear.setOnFocusChangeListener(this);

        keyboard_4.setOnFocusChangeListener(this);
        keyboard_5.setOnFocusChangeListener(this);
        keyboard_6.setOnFocusChangeListener(this);
        keyboard_delete.setOnFocusChangeListener(this);

        keyboard_7.setOnFocusChangeListener(this);
        keyboard_8.setOnFocusChangeListener(this);
        keyboard_9.setOnFocusChangeListener(this);

        keyboard_0.setOnFocusChangeListener(this);

        resendSmsBtn.setOnFocusChangeListener(this);
        // Only keys 0, 1, 2, 3, 4, 7 and the resend button get onKey calls; the other keys use
        // default key handling.
        keyboard_0.setOnKeyListener(this);
        keyboard_1.setOnKeyListener(this);
        keyboard_2.setOnKeyListener(this);
        keyboard_3.setOnKeyListener(this);
        keyboard_4.setOnKeyListener(this);
        keyboard_7.setOnKeyListener(this);
        resendSmsBtn.setOnKeyListener(this);
    }

    /**
     * Edits the box at the cursor position, then submits whenever the result is exactly four
     * characters long.
     */
    private void setAccountEdit(int number) {
        Editable local = VerifyEdit.getText();
        int pos = VerifyEdit.getSelectionStart();
        if (number == CLEAR) {
            // Clear and delete act only when there is text and the cursor is past the start, so
            // delete with the cursor at 0 does nothing.
            if (local != null && local.length() > 0 && pos > 0) {
                local.clear();
            }
        } else if (number == DELETE) {
            if (local != null && local.length() > 0 && pos > 0) {
                // Removes the character before the cursor: "123" with the cursor at 3 becomes
                // "12".
                local.delete(pos - 1, pos);
            }
        } else {
            // Digits are inserted at the cursor without a length cap, so a fifth digit gives
            // length 5 and no submit.
            local.insert(pos, String.valueOf(number));
        }

        // The check runs after every edit, including a delete from five characters down to four.
        // Typing 1, 2, 3, 4 submits "1234".
        if (local.length() == 4) {
            startverifyRegisterAccount();
        }

    }

    /**
     * Shows progress, saves the typed code as the captcha, and logs in with account, captcha and
     * current SMS token.
     */
    private void startverifyRegisterAccount() {
        ((LoginPlusLauncherActivity) getActivity()).showProgressBar(true);
        verifycode = VerifyEdit.getText().toString();
        DM.setCaptcha(verifycode);
        Account.getInstance().asyncLoginWithVerificationCode(getContext(), DM.getAccount(), DM.getCaptcha(), DM.getSmsToken(), new ISignInToServerCallBack() {
            @Override
            public void onResponseLoginStatus(boolean success, String errCode, String account) {
                // Results that arrive after the fragment has lost its activity are dropped.
                if (getActivity() == null) {
                    return;
                }
                // On success the progress bar is left showing, and the activity records analytics
                // and updates the account token.
                if (success) {
                    ((LoginPlusLauncherActivity) getActivity()).sendLoginSuccessAnalytics("SMS_LOGIN");
                    ((LoginPlusLauncherActivity) getActivity()).updateAccountUsedAccessToken(account);
                } else {
                    ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
                    // On failure the third callback argument is shown as the message, and the box
                    // is cleared.
                    showErrorMessage(account);
                }

            }

        });
    }

    /**
     * Disables the resend button and cancels any running timer first, so two countdowns never
     * update the button at once.
     */
    private void startCountDownTimer() {
        resendSmsBtn.setEnabled(false);
        resendSmsBtn.setFocusable(false);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Runs for 300000 ms (300 s) and ticks every 1000 ms.
        mCountDownTimer = new CountDownTimer(300000, 1000) {
            public void onTick(long millisUntilFinished) {
                // The cast applies to millisUntilFinished before the division, so 299000 ms shows
                // as 299.
                String string1 = Integer.toString((int) millisUntilFinished / 1000);
                resendSmsBtn.setText(getContext().getString(R.string.resendSms) + "(" + string1 + getContext().getString(R.string.second) + ")");
            }

            // When the countdown ends, the button gets its resend label back and becomes focusable
            // and clickable again.
            public void onFinish() {
                resendSmsBtn.setText(R.string.fxc_sharp_account_login_resend);
                resendSmsBtn.setFocusable(true);
                resendSmsBtn.setEnabled(true);
            }
        };
        mCountDownTimer.start();
    }

    private void resendVerifycode() {
        // Repeats the enabled check, so clicks during the countdown send nothing.
        if (!resendSmsBtn.isEnabled()) {
            return;
        }
        ((LoginPlusLauncherActivity) getActivity()).showProgressBar(true);
        Account.getInstance().asyncSendLoginMsg(getContext(), DM.getAccount(), new ISignInToServerCallBack() {
            @Override
            public void onResponseLoginStatus(boolean success, String errCode, final String token) {
                if (getActivity() == null) {
                    return;
                }
                ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
                if (success) {
                    // The box reset, token swap, refocus, toast and timer restart all run on the
                    // UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clearVerifyBox();
                            DM.setSmsToken(token);
                            keyboard_1.requestFocus();
                            showErrorMessage(getContext().getString(R.string.resendsms));
                            startCountDownTimer();
                        }
                    });
                } else {
                    showErrorMessage(token);
                }
            }
        });

    }

    private void clearVerifyBox() {
        VerifyEdit.setText("");
    }

    /**
     * Shows the toast for 3000 ms and also clears the code box, so any error or notice discards
     * the partly typed code.
     */
    private void showErrorMessage(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FxcToast.makeText(getContext(), msg, 3000).show();
                clearVerifyBox();
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The first focus gain after the activity sets this flag is redirected to key 1 once,
            // and the flag is then reset.
            if (((LoginPlusLauncherActivity) getActivity()).subFragmentGoFirstFoucs) {
                keyboard_1.requestFocus();
                ((LoginPlusLauncherActivity) getActivity()).subFragmentGoFirstFoucs = false;
            } else {
                // A focused key grows by FxcConstant.enlargeRatio and shrinks back to 1.0 when it
                // loses focus.
                v.animate().scaleX(FxcConstant.enlargeRatio).scaleY(FxcConstant.enlargeRatio).start();
            }
        } else {
            v.animate().scaleX(1.0f).scaleY(1.0f).start();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // An up press on keys 1, 2, 3 or 0 is consumed so focus stays where it is. A left press
        // resets the activity's subFragmentFocus flag but returns false, so the default focus move
        // still happens.
        if ((v.getId() == R.id.keyboard_1 || v.getId() == R.id.keyboard_2 || v.getId() == R.id.keyboard_3 || v.getId() == R.id.keyboard_0)
                && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            ((LoginPlusLauncherActivity) getActivity()).subFragmentFocus = false;
        }
        return false;
    }
}
