/*
 * Final step of a password change: the user types a new password within a five-minute window shown
 * as a countdown, and Next sends it to the server with the challenge token and fingerprint passed
 * in as arguments. The password must be 6 to 22 ASCII letters or digits before anything is sent,
 * and it is used as both the password and its confirmation. On success a toast is shown and the
 * hosting activity finishes; on a server error a dialog shows the message. When the countdown runs
 * out a failure toast appears, and the timer is cancelled whenever the fragment stops.
 */
package com.welrirel.fxc.account.userprofile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.foxconn.lib.log.FxcToast;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.ProfileBaseFragment;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.ChangePasswordDM;
import com.welrirel.fxc.api.login.api.RegisterDM;
import com.welrirel.fxc.api.login.api.callback.IChangePasswordUseTicketCallBack;

/**
 * Change password (setting new password)
 */

public class ChangePwResetPwFragment extends ProfileBaseFragment {

    protected View mRootView;
    private Button btnEyes, btnReturn, btnNext;
    private TextView msgCountdown;
    private EditText editPassword;
    private RegisterDM registerDM;
    protected int mLayoutID = R.layout.fragment_changepwresetpw;
    boolean eyeOpen = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(mLayoutID, container, false);
        registerDM = new RegisterDM();
        Bundle bundle = getArguments();
        // Without arguments, the challenge token and fingerprint stay unset in registerDM and the
        // problem only surfaces when the request is sent.
        if (bundle != null) {
            registerDM.setChallengeToken(bundle.getString("ChallengeToken"));
            registerDM.setFingerprint(bundle.getString("fingerprint"));
        }
        findView();
        setlistener();
        startCountDownTimer();
        return mRootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here stops onTick from updating the text and onFinish from showing the fail
        // toast after the page is gone; only a new onCreateView starts the timer again.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
    }

    private void findView() {
        editPassword = (EditText) mRootView.findViewById(R.id.id_edit_password);
        btnReturn = (Button) mRootView.findViewById(R.id.dlg_password_sms_ng_button);
        btnNext = (Button) mRootView.findViewById(R.id.dlg_password_sms_ok_button);
        msgCountdown = (TextView) mRootView.findViewById(R.id.id_msg_countdown);
        btnEyes = (Button) mRootView.findViewById(R.id.eyesBtn);
    }

    private void setlistener() {
        btnReturn.setOnClickListener(onClickListener);
        btnNext.setOnClickListener(onClickListener);
        btnEyes.setOnClickListener(onClickListener);
        editPassword.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.eyesBtn:
                    changeEyesSeletced();
                    break;

                case R.id.dlg_password_sms_ng_button:
                    backloginPage();
                    break;

                case R.id.id_edit_password:
                    // Tapping the field asks for the soft keyboard explicitly.
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, 0);
                    break;

                case R.id.dlg_password_sms_ok_button:
                    String target = editPassword.getText().toString();
                    // matches() needs the whole string to fit the pattern: "abc123" passes,
                    // "abc12" fails at 5 characters, and "abc-123" fails on the hyphen.
                    if ((target.matches("[a-zA-Z0-9]{6,22}") == false)) {
                        showErrorDlg(getResources().getString(R.string.fxc_sharp_error_password));
                        return;
                    }
                    registerDM.setPassword(target);
                    sendChangePassword(registerDM);
                    break;
            }
        }
    };

    protected void backloginPage() {
        getActivity().onBackPressed();
    }

    private void startCountDownTimer() {
        // Any earlier timer is cancelled so only one countdown drives the text.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        // 300000 ms in total with a 1000 ms tick gives a five-minute window updated once a second.
        mCountDownTimer = new CountDownTimer(300000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, which gives the same result in this range:
                // 299000 ms becomes 299 seconds.
                final String time = Integer.toString((int) millisUntilFinished / 1000);
                // getContext() is null once the fragment is detached, and the update is skipped
                // then.
                if (getContext() != null) {
                    msgCountdown.setText(getContext().getString(R.string.resetpw_start) + time + getContext().getString(R.string.resetpw_hint));
                }
            }

            @Override
            public void onFinish() {
                changePwFail();
            }
        };
        mCountDownTimer.start();
    }

    protected void sendChangePassword(RegisterDM registerDM) {
        ChangePasswordDM ch = new ChangePasswordDM();
        ch.setPassword(registerDM.getPassword());
        // The page has one input, so the confirmation gets the same value.
        ch.setConfirmPassword(registerDM.getPassword());
        ch.setChallengeToken(registerDM.getChallengeToken());
        ch.setFingerprint(registerDM.getFingerprint());
        Account.getInstance().asyncChangePasswordUseTicket(getContext(), ch, new IChangePasswordUseTicketCallBack() {

            @Override
            public void onResponseChangePasswordUseTicket(boolean isSuccess, String errorMessage) {
                // Drop the reply if the fragment has already left its activity.
                if (getActivity() == null) return;
                if (isSuccess) {
                    changePwSuccess();
                } else {
                    showErrorDlg(errorMessage);
                }
            }
        });
    }

    private void changePwSuccess() {
        FxcToast.makeText(getActivity(), getString(R.string.resetpw_success), false).show();
        // Finishing the activity closes the whole profile flow, not just this page.
        getActivity().finish();
    }

    private void changePwFail() {
        FxcToast.makeText(getActivity(), getString(R.string.resetpw_fail), false).show();
    }

    protected void changeEyesSeletced() {
        // Switching the input type swaps between masked and plain text, and the button's selected
        // state follows eyeOpen.
        if (eyeOpen) {
            editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            eyeOpen = false;
        } else {
            editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            eyeOpen = true;
        }
        btnEyes.setSelected(eyeOpen);
    }
}
