/*
 * Password step of phone-number login, fed the account through the "Account" fragment argument.
 * The user can sign in, show or hide the password, or ask for a reset SMS. Each request goes
 * through the Account singleton and shows the host's progress bar. Success is handed to the host,
 * which must be a LoginPlusLauncherActivity because every host call casts to it. Failures become
 * toasts. Focus and key listeners read and clear flags on that host to steer D-pad focus.
 */
package com.welrirel.fxc.account.loginplus;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.foxconn.lib.log.FxcToast;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.callback.ISendChangePasswordCallBack;
import com.welrirel.fxc.api.login.api.callback.ISignInToServerCallBack;

public class PasswordLoginFragment extends Fragment implements View.OnClickListener, EditText.OnEditorActionListener,
        View.OnFocusChangeListener, View.OnKeyListener {

    /**
     * Protected so a subclass can point to another layout before onCreateView inflates it.
     */
    protected int mLayoutID = R.layout.fragment_loginpassword;
    protected View mRootView;
    /**
     * Set only in onCreateView from the "Account" argument; sign-in and reset both call isEmpty()
     * on it, so that argument must be supplied.
     */
    private String account;
    private Button forgotPwBtn;
    private Button EnterBtn;
    private Button btnEyes;
    private EditText passwordEdit;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnForgotpw) {
            startForgotPwPage();
        } else if (v.getId() == R.id.btnEnter) {
            startSignInWithPhoneNumber();
        } else if (v.getId() == R.id.eyesBtn) {
            changeEyesSeletced();
        }else if (v.getId() == R.id.passwordEdit) {
            // Tapping the password field asks for the soft keyboard explicitly, with no flags.
            InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
        }
    }

    private void startSignInWithPhoneNumber() {
        if (checkPasswordFormat()) {
            final String password = passwordEdit.getText().toString();
            // An empty password already failed checkPasswordFormat, so this branch in effect
            // catches an empty account. For example, password "abc" with account "" shows the
            // account-or-password error and sends no request.
            if (account.isEmpty() || password.isEmpty()) {
                ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
                showErrorMessage(getString(R.string.fxc_sharp_error_accountorpwerror));
            } else {
                ((LoginPlusLauncherActivity) getActivity()).showProgressBar(true);
                Account.getInstance().asyncSignInWithPhoneNumber(getContext(), account, password, new ISignInToServerCallBack() {
                    @Override
                    public void onResponseLoginStatus(boolean isSuccess, String errorCode, String rootCause) {
                        // getActivity() is null once the fragment is detached, and the response is
                        // then dropped because every step below needs the host.
                        if (getActivity() == null) {
                            return;
                        }
                        // On success the progress bar is left showing, and rootCause is passed to
                        // the host as the access token.
                        if (isSuccess) {
                            ((LoginPlusLauncherActivity) getActivity()).savePassword(password);
                            ((LoginPlusLauncherActivity) getActivity()).sendLoginSuccessAnalytics("RECORD_LOGIN");
                            ((LoginPlusLauncherActivity) getActivity()).updateAccountUsedAccessToken(rootCause);
                        } else {
                            ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
                            showErrorMessage(rootCause);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fails only on an empty password, showing a toast itself, so callers need no message of their
     * own.
     */
    private boolean checkPasswordFormat() {
        final boolean isCheckSuccess;
        final String password = passwordEdit.getText().toString();
        if (password.isEmpty()) {
            FxcToast.makeText(getContext(), getResources().getString(R.string.fxc_sharp_error_password),
                    false).show();
            isCheckSuccess = false;
        }else {
            isCheckSuccess = true;
        }

        return isCheckSuccess;
    }

    private void startForgotPwPage() {
        // With no account there is nothing to send the reset to, so the error is shown without a
        // request.
        if (account.isEmpty()) {
            showErrorMessage(getString(R.string.fxc_sharp_error_accountorpwerror));
        } else {
            ((LoginPlusLauncherActivity) getActivity()).showProgressBar(true);
            Account.getInstance().asyncSendChangePassword(getContext(), account, new ISendChangePasswordCallBack() {
                @Override
                public void onResponseSendChangePassword(boolean isSuccess, String rootCause) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
                    if (isSuccess) {
                        // On success rootCause carries the SMS token, which is bundled with the
                        // account for the host's verification page.
                        handlerDM data = new handlerDM();
                        data.setAccount(account);
                        data.setSmsToken(rootCause);
                        ((LoginPlusLauncherActivity) getActivity()).showForgotPwSmsVerifyPage(data);
                    } else {
                        showErrorMessage(rootCause);
                    }
                }
            });
        }
    }

    private void showErrorMessage(final String errorMsg) {
        // Posted to the UI thread because service callbacks may arrive on another thread; it needs
        // an attached activity, which the callbacks check first.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FxcToast.makeText(getContext(), errorMsg, false).show();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(mLayoutID, container, false);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            account = bundle.getString("Account");
        }

        findView();
        setlistener();
        return mRootView;
    }

    private void findView() {
        forgotPwBtn = (Button) mRootView.findViewById(R.id.btnForgotpw);
        EnterBtn = (Button) mRootView.findViewById(R.id.btnEnter);
        passwordEdit = (EditText) mRootView.findViewById(R.id.passwordEdit);
        btnEyes = (Button) mRootView.findViewById(R.id.eyesBtn);
        // The password field takes the first focus when the view is built.
        passwordEdit.requestFocus();
    }

    private void setlistener() {
        forgotPwBtn.setOnClickListener(this);
        EnterBtn.setOnClickListener(this);
        btnEyes.setOnClickListener(this);
        passwordEdit.setOnEditorActionListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnClickListener(this);
        // The Enter button gets the focus listener too, so the first-focus redirect works
        // whichever of the two gains focus first.
        EnterBtn.setOnFocusChangeListener(this);

        forgotPwBtn.setOnKeyListener(this);
        btnEyes.setOnKeyListener(this);
        passwordEdit.setOnKeyListener(this);
        EnterBtn.setOnKeyListener(this);
    }

    /**
     * Tracks whether the password is shown in plain text; it starts hidden, and the eye button's
     * selected state mirrors it.
     */
    boolean eyeOpen = false;

    // Toggles the password field between hidden and visible text.
    protected void changeEyesSeletced() {
        if (eyeOpen) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            eyeOpen = false;
        }else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            eyeOpen = true;
        }
        btnEyes.setSelected(eyeOpen);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_DONE) && (v.getId() == R.id.passwordEdit)) {
            startSignInWithPhoneNumber();
        }
        // Returning false lets the IME's default handling of the action go on after sign-in
        // starts.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // subFragmentGoFirstFoucs is a one-shot flag on the host: the first focus arriving in this
        // fragment moves to the password field, then the flag is cleared.
        if (hasFocus && ((LoginPlusLauncherActivity) getActivity()).subFragmentGoFirstFoucs){
            passwordEdit.requestFocus();
            ((LoginPlusLauncherActivity) getActivity()).subFragmentGoFirstFoucs =false;
        }
    }

    // Keeps D-pad focus inside this fragment at its top and bottom edges.
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if(event.getAction()==KeyEvent.ACTION_DOWN){
            // A left press on any listened view clears the host's subFragmentFocus flag but does
            // not consume the key, so focus still moves.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                ((LoginPlusLauncherActivity) getActivity()).subFragmentFocus = false;
            }
        }


        // Consuming UP on the top-row views and DOWN on the bottom-row buttons keeps focus from
        // leaving the fragment vertically.
        if ((v.getId() == R.id.eyesBtn || v.getId() == R.id.passwordEdit) &&
                event.getAction()==KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP ) {
            return true;
        } else if ((v.getId() == R.id.btnEnter || v.getId() == R.id.btnForgotpw) &&
                event.getAction()==KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return true;
        }
        return false;
    }
}
