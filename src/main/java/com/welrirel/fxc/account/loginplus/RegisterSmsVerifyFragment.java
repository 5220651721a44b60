/*
 * Runs the SMS-code step of phone-number registration, with an on-screen numeric keypad for
 * entering the code. onCreateView copies the account, password and SMS token from the arguments
 * into a RegisterDM, wires the keypad and starts the resend countdown. Every key press edits the
 * code field through setAccountEdit. Once the field reaches four characters, the code is verified,
 * the account is created and the user is signed in, each step starting from the previous one's
 * callback. The DM instance carries the tokens between these steps and resends, and findView must
 * run before the timer starts because the timer drives resendSmsBtn.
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
import com.welrirel.fxc.analytics.Analytics;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.RegisterDM;
import com.welrirel.fxc.api.login.api.callback.ICreateWithPhoneNumberCallBack;
import com.welrirel.fxc.api.login.api.callback.ISignInToServerCallBack;
import com.welrirel.fxc.api.login.api.callback.IVerifyRegisterAccountCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSmsVerifyFragment extends Fragment implements View.OnKeyListener,View.OnFocusChangeListener {

    protected View mRootView;
    protected int mLayoutID = R.layout.fragment_registersmsverify;
    private EditText VerifyEdit;
    private Button keyboard_0, keyboard_1,keyboard_2,keyboard_3,keyboard_4,keyboard_5,keyboard_6,keyboard_7,keyboard_8,keyboard_9,keyboard_clear,keyboard_delete;
    private Button resendSmsBtn;
    /**
     * Last code sent for verification; it is copied into DM as the captcha.
     */
    private String verifycode;
    /**
     * Shared registration data; verification, account creation, sign-in and resend all read from
     * it or write to it.
     */
    private RegisterDM DM;

    /**
     * Key values above the digit range 0 to 9, so setAccountEdit can tell the delete and clear
     * keys apart from digit presses.
     */
    private final static int DELETE = 257;
    private final static int CLEAR = 258;
    /**
     * Only one countdown is kept; startCountDownTimer cancels the previous one before replacing
     * it.
     */
    private CountDownTimer mCountDownTimer;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that onTick and onFinish no longer update the button or ask for a
        // context once the fragment is gone.
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(mLayoutID, container, false);

        // DM must be filled before findView, which reads the account to build the masked phone
        // number.
        DM = new RegisterDM();
        Bundle bundle = getArguments();
        if (bundle != null) {
            DM.setAccount(bundle.getString("Account"));
            DM.setPassword(bundle.getString("password"));
            DM.setSmsToken(bundle.getString("smstoken"));
        }

        findView();
        setlistener();

        // Starts the resend lockout as soon as the screen is created, so the button is disabled
        // during the first 300 seconds.
        startCountDownTimer();

        keyboard_1.requestFocus();
        return mRootView;
    }

    @SuppressLint("SetTextI18n")
    private void findView() {

        resendSmsBtn = mRootView.findViewById(R.id.resendSmsBtn);
        VerifyEdit = mRootView.findViewById(R.id.VerifyCode);

        TextView textPhoneNunber = mRootView.findViewById(R.id.textPhoneNunber);
        String PhoneNumber = DM.getAccount();
        // Keeps the first three and the characters from index 7 onward, and puts the phonemark
        // string in between. For example, 13812345678 becomes 138 + mark + 5678. The account needs
        // at least seven characters for these substrings.
        String phoneNumberShow = PhoneNumber.substring(0,3) + getResources().getString(R.string.phonemark)+PhoneNumber.substring(7,PhoneNumber.length());

        textPhoneNunber.setText(getContext().getString(R.string.phoneSmsLoginVerifyText)+phoneNumberShow);

        keyboard_1=mRootView.findViewById(R.id.keyboard_1);
        keyboard_2=mRootView.findViewById(R.id.keyboard_2);
        keyboard_3=mRootView.findViewById(R.id.keyboard_3);
        keyboard_clear=mRootView.findViewById(R.id.keyboard_clear);
        keyboard_4=mRootView.findViewById(R.id.keyboard_4);
        keyboard_5=mRootView.findViewById(R.id.keyboard_5);
        keyboard_6=mRootView.findViewById(R.id.keyboard_6);
        keyboard_delete=mRootView.findViewById(R.id.keyboard_delete);
        keyboard_7=mRootView.findViewById(R.id.keyboard_7);
        keyboard_8=mRootView.findViewById(R.id.keyboard_8);
        keyboard_9=mRootView.findViewById(R.id.keyboard_9);
        keyboard_0=mRootView.findViewById(R.id.keyboard_0);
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


        // Key handling is attached only to keys 0, 1, 2, 3, 4 and 7 and to the resend button.
        // Other keys get clicks and focus scaling only.
        keyboard_0.setOnKeyListener(this);
        keyboard_1.setOnKeyListener(this);
        keyboard_2.setOnKeyListener(this);
        keyboard_3.setOnKeyListener(this);
        keyboard_4.setOnKeyListener(this);
        keyboard_7.setOnKeyListener(this);

        resendSmsBtn.setOnKeyListener(this);
    }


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
            }else if (view.getId() == R.id.resendSmsBtn) {
                // Resend does nothing while the launcher activity reports no network. When there
                // is no activity, the network check is skipped.
                if (getActivity() != null && !((LoginPlusLauncherActivity) getActivity()).isHaveNetWork()) {
                    return;
                }
                resendVerifycode();
            }
        }
    };


    /**
     * Edits the code at the cursor instead of at the end, and checks the length again after every
     * key, delete and clear included.
     */
    private void setAccountEdit(int key) {
        Editable editable = VerifyEdit.getText();
        int start = VerifyEdit.getSelectionStart();

        if (key == CLEAR) {
            if (editable != null && editable.length() > 0) {
                // Clear and delete act only when the cursor is past position 0, so an empty field
                // or a cursor at the start is left as it is.
                if (start > 0) {
                    editable.clear();
                }
            }
        } else if (key == DELETE) {
            if (editable != null && editable.length() > 0) {
                if (start > 0) {
                    // Removes the character just before the cursor. With 123 and the cursor at 3,
                    // delete(2, 3) leaves 12.
                    editable.delete(start - 1, start);
                }
            }
        } else {
            editable.insert(start, String.valueOf(key));
        }


        // Four characters is the complete code. Reaching that length after any key starts
        // verification at once, with no confirm button.
        if (editable.length() == 4) {
            startverifyRegisterAccount();
        }
    }

    private void startverifyRegisterAccount() {
        ((LoginPlusLauncherActivity)getActivity()).showProgressBar(true);
        // Takes the code from the field, not from the pressed key, so the value sent is whatever
        // the field holds at four characters.
        verifycode = VerifyEdit.getText().toString();
        DM.setCaptcha(verifycode);
        Account.getInstance().asyncVerifyRegisterAccount(getContext(), DM.getAccount(), DM.getCaptcha(),DM.getSmsToken(), new IVerifyRegisterAccountCallBack() {
            @Override
            public void onResponseVerifyRegisterAccount(boolean status, String msg) {
                // Skips the response when the fragment is no longer attached, since the steps
                // below need the launcher activity.
                if (getActivity()==null) return;
                ((LoginPlusLauncherActivity)getActivity()).showProgressBar(false);
                if (status) {
                    try {
                        // A successful response carries Data.ChallengeToken and Data.Fingerprint.
                        // Both are stored in DM before account creation, which receives the whole
                        // DM. On a JSON error the trace is printed and the flow stops with the
                        // progress bar hidden.
                        JSONObject data = new JSONObject(msg).getJSONObject("Data");
                        DM.setChallengeToken(data.getString("ChallengeToken"));
                        DM.setFingerprint(data.getString("Fingerprint"));
                        CreateWithPhoneNumber();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showErrorMessage(msg);

                } }
        });

    }

    private void CreateWithPhoneNumber() {
        ((LoginPlusLauncherActivity)getActivity()).showProgressBar(true);
        Account.getInstance().asyncRegister(getContext(), DM, new ICreateWithPhoneNumberCallBack() {
            @Override
            public void onRegisterUserResponse(boolean status, String msg) {
                if (getActivity()==null) return;
                ((LoginPlusLauncherActivity)getActivity()).showProgressBar(false);
                if (status) {
                    // Sign-in starts before the analytics event is sent. The event sits in its own
                    // try so that a failure there cannot affect the flow that is already running.
                    signIn();

                    try {
                        Analytics.onEvent(getActivity(), "record_register");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {

                    showErrorMessage(msg);

                }
            }

            private void signIn() {
                ((LoginPlusLauncherActivity)getActivity()).showProgressBar(true);
                // Signs in with the account and password taken from the arguments. On success the
                // progress bar is not hidden here, and the activity is given the password and the
                // returned token in msg, and has its register flag set.
                Account.getInstance().asyncSignInWithPhoneNumber(getContext(), DM.getAccount(), DM.getPassword(),
                        new ISignInToServerCallBack() {
                            @Override
                            public void onResponseLoginStatus(boolean status, String code, String msg) {
                                if (getActivity()==null) return;
                                if (status) {
                                    ((LoginPlusLauncherActivity) getActivity()).savePassword(DM.getPassword());
                                    ((LoginPlusLauncherActivity) getActivity()).updateAccountUsedAccessToken(msg);
                                    ((LoginPlusLauncherActivity)getActivity()).register = true;
                                }else {
                                    ((LoginPlusLauncherActivity)getActivity()).showProgressBar(false);

                                    showErrorMessage(msg);
                                }
                            }
                        });
            }

        });
    }

    //重發驗證碼的5分鐘Timer
    private void startCountDownTimer() {
        resendSmsBtn.setEnabled(false);
        // The button is also made unfocusable, so focus skips it until onFinish turns both
        // properties back on.
        resendSmsBtn.setFocusable(false);
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        // 300000 ms with 1000 ms ticks gives about five minutes of per-second updates. For
        // example, 299500 ms left shows 299 seconds.
        mCountDownTimer = new CountDownTimer(300000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String sec = Integer.toString((int) millisUntilFinished / 1000);
                resendSmsBtn.setText(getContext().getString(R.string.resendSms) + "(" + sec+ getContext().getString(R.string.second) + ")");
            }

            @Override
            public void onFinish() {
                resendSmsBtn.setText(R.string.fxc_sharp_account_login_resend);
                resendSmsBtn.setEnabled(true);
                resendSmsBtn.setFocusable(true);
            }
        };
        mCountDownTimer.start();
    }



    //重發驗證碼
    private void resendVerifycode() {
        // Clicks while the countdown runs are ignored, because the button stays disabled until
        // onFinish.
        if(!resendSmsBtn.isEnabled())return;
        ((LoginPlusLauncherActivity)getActivity()).showProgressBar(true);
        Account.getInstance().asyncSendLoginMsg(getContext(), DM.getAccount(), new ISignInToServerCallBack() {
            @Override
            public void onResponseLoginStatus(boolean status, String code, String msg) {
                if (getActivity()==null) return;
                ((LoginPlusLauncherActivity)getActivity()).showProgressBar(false);

                if (status) {
                    // View changes run through runOnUiThread. The new token from msg replaces the
                    // old one, the partial code is cleared, focus goes back to key 1 and the
                    // lockout starts again.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            clearVerifyBox();
                            DM.setSmsToken(msg);
                            keyboard_1.requestFocus();
                            showErrorMessage(getContext().getString(R.string.resendsms));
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
        VerifyEdit.setText("");
    }




    /**
     * Posts to the UI thread, shows the text for 3000 ms and empties the code field, so after any
     * failure the user enters all four digits again.
     */
    private void showErrorMessage(String msg) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                FxcToast.makeText(getContext(), msg, 3000).show();
                clearVerifyBox();

            }
        });
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus){
            // The first focus after the activity sets subFragmentGoFirstFoucs is sent to key 1,
            // and the flag is then cleared, so any later focus only triggers the scaling.
            if ( ((LoginPlusLauncherActivity)getActivity()).subFragmentGoFirstFoucs){
                keyboard_1.requestFocus();
                ((LoginPlusLauncherActivity)getActivity()).subFragmentGoFirstFoucs = false;
            }else {
                view.animate().scaleX(FxcConstant.enlargeRatio).scaleY(FxcConstant.enlargeRatio).start();
            }
        }else {
            // Losing focus always returns the view to its normal size, which undoes the
            // enlargement from gaining focus.
            view.animate().scaleX(1f).scaleY(1f).start();
        }
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {

        if (view.getId() == R.id.keyboard_1 || view.getId() == R.id.keyboard_2 ||
                view.getId() == R.id.keyboard_3 || view.getId() == R.id.keyboard_0) {
            // Up on keys 1, 2, 3 and 0 is consumed by returning true, so the default focus move
            // upward does not happen from those keys.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (i == KeyEvent.KEYCODE_DPAD_UP) {
                    return true;
                }
            }
        }
        // Left tells the activity that focus is leaving this fragment. Returning false still lets
        // the normal left focus move take place.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (i == KeyEvent.KEYCODE_DPAD_LEFT) {
                ((LoginPlusLauncherActivity)getActivity()).subFragmentFocus = false;
            }
        }
        return false;
    }
}
