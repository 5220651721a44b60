/*
 * Runs the SMS step of the forgot-password flow for an account whose SMS token arrives in the
 * fragment arguments. On-screen keypad buttons write into the code field through setAccountEdit,
 * and once it holds four characters the code is checked with the account and SMS token through the
 * Account singleton. A successful check yields a challenge token and fingerprint, which are stored
 * in the RegisterDM and passed to the hosting LoginPlusLauncherActivity to show the new-password
 * page. A five-minute countdown keeps the resend button disabled; a resend replaces the SMS token
 * and restarts the countdown, and onDestroy cancels it.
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
import com.foxconn.lib.log.LogUtil;
import com.welrirel.fxc.account.FxcConstant;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.RegisterDM;
import com.welrirel.fxc.api.login.api.callback.ISendChangePasswordCallBack;
import com.welrirel.fxc.api.login.api.callback.IVerifyChangePasswordCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPwSmsVerifyFragment extends Fragment implements View.OnKeyListener, View.OnFocusChangeListener {
    /**
     * Control codes for setAccountEdit, kept outside 0 to 9 so that digits and the clear and
     * delete keys share one int parameter.
     */
    private static final int DELETE = 257;
    private static final int CLEAR = 258;
    protected View mRootView;
    protected int mLayoutID = R.layout.fragment_forgotpwsms;
    private EditText VerifyEdit;
    private Button resendSmsBtn;
    private RegisterDM DM;
    /**
     * Only one timer is kept; startCountDownTimer cancels the old one before replacing it.
     */
    private CountDownTimer mCountDownTimer;
    private String verifycode;
    private Button keyboard_1;
    private Button keyboard_2;
    private Button keyboard_3;
    private Button keyboard_clear;
    private Button keyboard_4;
    private Button keyboard_5;
    private Button keyboard_6;
    private Button keyboard_delete;
    private Button keyboard_7;
    private Button keyboard_8;
    private Button keyboard_9;
    private Button keyboard_0;

    public void onDestroy() {
        LogUtil.d("---------onDestroy---------");
        super.onDestroy();
        // Cancelling stops the ticks from running on after the fragment is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("---------onCreateView---------");
        mRootView = inflater.inflate(mLayoutID, container, false);

        DM = new RegisterDM();
        Bundle bundle = getArguments();
        if (bundle != null) {
            DM.setAccount(bundle.getString("Account"));
            DM.setSmsToken(bundle.getString("smstoken"));
        }

        findView();
        setlistener();
        // The countdown starts as the view is built, so resending is blocked for the first five
        // minutes.
        startCountDownTimer();
        keyboard_1.requestFocus();

        return mRootView;
    }

    @SuppressLint("SetTextI18n")
    private void findView() {
        resendSmsBtn = (Button) mRootView.findViewById(R.id.resendSmsBtn);
        VerifyEdit = ((EditText) mRootView.findViewById(R.id.VerifyCode));
        TextView phone = (TextView) mRootView.findViewById(R.id.textPhoneNunber);
        String Account = DM.getAccount();
        // Keeps the first three characters and everything from index 7, with the mask string
        // between; for the account "12345678901" the text is "123", the mask, then "8901".
        String phoneNumber = Account.substring(0, 3) + getResources().getString(R.string.phonemark) + Account.substring(7, Account.length());
        phone.setText(getContext().getString(R.string.phoneSmsLoginVerifyText) + phoneNumber);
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

        // Only these keys and the resend button get the key listener, so only they go through
        // onKey's D-pad handling.
        keyboard_0.setOnKeyListener(this);
        keyboard_1.setOnKeyListener(this);
        keyboard_2.setOnKeyListener(this);
        keyboard_3.setOnKeyListener(this);
        keyboard_4.setOnKeyListener(this);
        keyboard_7.setOnKeyListener(this);
        resendSmsBtn.setOnKeyListener(this);
    }

    /**
     * Applies one keypad press at the caret: a digit is inserted there, DELETE removes the
     * character before the caret, and CLEAR empties the field. Clear and delete act only when the
     * field is not empty and the caret is past its start.
     */
    private void setAccountEdit(int value) {
        Editable editable = VerifyEdit.getText();
        int start = VerifyEdit.getSelectionStart();
        if (value == CLEAR) {
            if (editable != null && editable.length() > 0 && start > 0) {
                editable.clear();
            }
        } else if (value == DELETE) {
            if (editable != null && editable.length() > 0 && start > 0) {
                // With "12" and the caret at 2, this deletes the range 1 to 2 and leaves "1".
                editable.delete(start - 1, start);
            }
        } else {
            editable.insert(start, String.valueOf(value));
        }

        // Verify automatically once four digits have been entered
        if (editable.length() == 4) {
            // The length is checked after every press, deletes included, so going from five
            // characters back to four also starts a check.
            startverifySms();
        }
    }

    private void startverifySms() {
        ((LoginPlusLauncherActivity) getActivity()).showProgressBar(true);
        // The whole field text becomes the captcha sent to the server.
        verifycode = VerifyEdit.getText().toString();
        DM.setCaptcha(verifycode);
        Account.getInstance().asyncVerifyChangePassword(getContext(), DM.getAccount(), DM.getCaptcha(), DM.getSmsToken(), new IVerifyChangePasswordCallBack() {
            @Override
            public void onResponseVerifyChangePassword(boolean success, String message) {
                // Responses that arrive after the fragment has left its activity are dropped.
                if (getActivity() == null) return;
                ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
                if (success) {
                    try {
                        // On success the message is parsed as JSON with a Data object holding
                        // ChallengeToken and Fingerprint, and these go with the account in DM to
                        // showCreateNewPasswordPage. A missing key throws JSONException, which is
                        // only printed, so the page stays as it is.
                        JSONObject data = new JSONObject(message);
                        JSONObject Data = data.getJSONObject("Data");
                        String challengeToken = Data.getString("ChallengeToken");
                        String fingerprint = Data.getString("Fingerprint");
                        DM.setChallengeToken(challengeToken);
                        DM.setFingerprint(fingerprint);
                        ((LoginPlusLauncherActivity) getActivity()).showCreateNewPasswordPage(DM);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // showErrorMessage also empties the field, so a rejected code is cleared for a
                    // fresh attempt.
                    showErrorMessage(message);
                }
            }
        });
    }

    private void startCountDownTimer() {
        resendSmsBtn.setEnabled(false);
        resendSmsBtn.setFocusable(false);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // 300000 ms in total with a tick every 1000 ms gives a five-minute wait; with 299000 ms
        // left, onTick shows 299 seconds on the button.
        mCountDownTimer = new CountDownTimer(300000, 1000) {
            public void onTick(long millisUntilFinished) {
                String second = Integer.toString((int) millisUntilFinished / 1000);
                resendSmsBtn.setText(getContext().getString(R.string.resendSms) + "(" + second + getContext().getString(R.string.second) + ")");
            }

            // The button becomes enabled and focusable again only when the countdown ends, and
            // resendVerifycode needs it enabled before it will send.
            public void onFinish() {
                resendSmsBtn.setText(R.string.fxc_sharp_account_login_resend);
                resendSmsBtn.setEnabled(true);
                resendSmsBtn.setFocusable(true);
            }
        };
        mCountDownTimer.start();
    }

    private void resendVerifycode() {
        // Ignores presses while the countdown keeps the button disabled.
        if (!resendSmsBtn.isEnabled()) return;
        ((LoginPlusLauncherActivity) getActivity()).showProgressBar(true);
        Account.getInstance().asyncSendChangePassword(getContext(), DM.getAccount(), new ISendChangePasswordCallBack() {
            @Override
            public void onResponseSendChangePassword(boolean success, final String message) {
                if (getActivity() == null) return;
                ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
                if (success) {
                    // The view updates are posted to the UI thread because they run from a server
                    // callback.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            clearVerifyBox();
                            // The message of a successful send becomes the new SMS token,
                            // replacing the one from the arguments, so the next verification uses
                            // it.
                            DM.setSmsToken(message);
                            keyboard_1.requestFocus();
                            // Reuses showErrorMessage to toast the resent notice; it clears the
                            // field too, which clearVerifyBox has already done.
                            showErrorMessage(getContext().getString(R.string.resendsms));
                            startCountDownTimer();
                        }
                    });
                } else {
                    showErrorMessage(message);
                }
            }
        });
    }

    private void clearVerifyBox() {
        VerifyEdit.setText("");
    }

    private void showErrorMessage(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                FxcToast.makeText(getContext(), msg, 3000).show();
                clearVerifyBox();
            }
        });
    }

    /**
     * One shared click listener maps each keypad button id to its value for setAccountEdit and
     * routes the resend button to resendVerifycode.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.keyboard_1) {
                setAccountEdit(1);
            } else if (view.getId() == R.id.keyboard_2) {
                setAccountEdit(2);
            } else if (view.getId() == R.id.keyboard_3) {
                setAccountEdit(3);
            } else if (view.getId() == R.id.keyboard_clear) {
                setAccountEdit(CLEAR);
            } else if (view.getId() == R.id.keyboard_4) {
                setAccountEdit(4);
            } else if (view.getId() == R.id.keyboard_5) {
                setAccountEdit(5);
            } else if (view.getId() == R.id.keyboard_6) {
                setAccountEdit(6);
            } else if (view.getId() == R.id.keyboard_delete) {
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
                // Resend is skipped when the activity reports no network; a missing activity does
                // not stop it.
                if (getActivity() != null && !((LoginPlusLauncherActivity) getActivity()).isHaveNetWork()) {
                    return;
                }
                resendVerifycode();
            }
        }
    };

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Consuming D-pad up on these four keys keeps focus from moving up off them.
        if ((view.getId() == R.id.keyboard_1 || view.getId() == R.id.keyboard_2 || view.getId() == R.id.keyboard_3 || view.getId() == R.id.keyboard_0) && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return true;
        }
        // D-pad left clears the activity's subFragmentFocus flag without consuming the event, so
        // focus still moves left.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            ((LoginPlusLauncherActivity) getActivity()).subFragmentFocus = false;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the activity's first-focus flag is set, focus moves to the 1 key and the flag is
        // cleared before any scaling. The 1 key then runs this again as it gains focus.
        if (hasFocus) {
            if (((LoginPlusLauncherActivity) getActivity()).subFragmentGoFirstFoucs) {
                keyboard_1.requestFocus();
                ((LoginPlusLauncherActivity) getActivity()).subFragmentGoFirstFoucs = false;
                return;
            }
            // The focused button is enlarged by FxcConstant.enlargeRatio and set back to normal
            // size when it loses focus.
            v.animate().scaleX(FxcConstant.enlargeRatio).scaleY(FxcConstant.enlargeRatio).start();
        } else {
            v.animate().scaleX(1).scaleY(1).start();
        }
    }
}
