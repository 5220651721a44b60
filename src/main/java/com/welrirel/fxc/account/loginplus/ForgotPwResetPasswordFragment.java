/*
 * Lets the user set a new password once the forgot-password flow has issued a challenge token and
 * fingerprint, which arrive with the account in the fragment arguments. The enter button, or Done
 * on the confirm field, validates both fields and sends the new password with the token and
 * fingerprint through the Account singleton. Only after that change succeeds does the fragment
 * sign in with the account and new password, then hand the result to the hosting
 * LoginPlusLauncherActivity. It also reads and writes that activity's focus flags to keep D-pad
 * navigation inside the fragment.
 */
package com.welrirel.fxc.account.loginplus;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.welrirel.fxc.api.login.api.ChangePasswordDM;
import com.welrirel.fxc.api.login.api.RegisterDM;
import com.welrirel.fxc.api.login.api.callback.IChangePasswordUseTicketCallBack;
import com.welrirel.fxc.api.login.api.callback.ISignInToServerCallBack;

public class ForgotPwResetPasswordFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener, View.OnKeyListener {
    protected View mRootView;
    protected int mLayoutID = R.layout.fragment_pwresetpassword;
    private Button EnterBtn;
    private EditText passwordEdit;
    private EditText passwordconfirmEdit;
    /**
     * Holds the account, token and fingerprint read in onCreateView and the password set in
     * startCreateNewPassword; both server requests read from it.
     */
    private RegisterDM DM;
    private String account;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnEnter) {
            startCreateNewPassword();
        } else if (view.getId() == R.id.passwordEdit) {
            // Tapping either password field opens the soft keyboard for that field.
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        } else if (view.getId() == R.id.passwordConfirmEdit) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }
    }

    private void startCreateNewPassword() {
        // Nothing is sent unless validation passes; checkPasswordFormat shows its own toast on
        // failure.
        if (checkPasswordFormat()) {
            String password = passwordEdit.getText().toString();
            DM.setPassword(password);

            ChangePasswordDM DMChangePw = new ChangePasswordDM();
            DMChangePw.setPassword(DM.getPassword());
            // The confirm value comes from the same stored password, which checkPasswordFormat has
            // already proven equal to the confirm field.
            DMChangePw.setConfirmPassword(DM.getPassword());
            DMChangePw.setChallengeToken(DM.getChallengeToken());
            DMChangePw.setFingerprint(DM.getFingerprint());
            Account.getInstance().asyncChangePasswordUseTicket(getContext(), DMChangePw, new IChangePasswordUseTicketCallBack() {
                @Override
                public void onResponseChangePasswordUseTicket(boolean success, String message) {
                    // The response can arrive after the fragment has left its activity, and the
                    // response is then dropped because every later step needs the activity.
                    if (getActivity() == null) return;
                    if (success) {
                        // The new password is used at once to sign in, so the user need not enter
                        // it again.
                        startLogin();
                    } else {
                        showErrorMessage(message);
                    }
                }
            });
        }
    }

    private void startLogin() {
        Account.getInstance().asyncSignInWithPhoneNumber(getActivity(), DM.Account, DM.Password, new ISignInToServerCallBack() {
            @Override
            public void onResponseLoginStatus(boolean success, String code, String message) {
                if (getActivity() == null) return;
                // On success the activity stores the password, records the login event and
                // receives the message as the access token.
                if (success) {
                    ((LoginPlusLauncherActivity) getActivity()).savePassword(DM.Password);
                    ((LoginPlusLauncherActivity) getActivity()).sendLoginSuccessAnalytics("RECORD_LOGIN");
                    ((LoginPlusLauncherActivity) getActivity()).updateAccountUsedAccessToken(message);
                } else {
                    ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
                    showErrorMessage(message);
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: both filled,
     * then equal, then format.
     */
    private boolean checkPasswordFormat() {
        String password = passwordEdit.getText().toString();
        String passwordconfirm = passwordconfirmEdit.getText().toString();

        if (password.isEmpty() || passwordconfirm.isEmpty()) {
            FxcToast.makeText(getContext(), R.string.sharp_error_passwordnull, 3000).show();
            return false;
        }

        if (!password.equals(passwordconfirm)) {
            FxcToast.makeText(getContext(), R.string.fxc_sharp_error_pwnotequal, 3000).show();
            return false;
        }

        // matches needs the whole string to fit, so the password must be 6 to 22 ASCII letters or
        // digits; "abc12" fails on length and "abc12!" on the symbol.
        if (!password.matches("[a-zA-Z0-9]{6,22}")) {
            FxcToast.makeText(getContext(), R.string.fxc_sharp_error_password, 3000).show();
            return false;
        }

        return true;
    }

    private void showErrorMessage(final String msg) {
        // Posts the toast to the UI thread because server callbacks call this method.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                FxcToast.makeText(getContext(), msg, 3000).show();
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(mLayoutID, container, false);

        // A fresh RegisterDM is built on each view creation; with no arguments its account, token
        // and fingerprint stay unset.
        DM = new RegisterDM();
        Bundle bundle = getArguments();
        if (bundle != null) {
            DM.setAccount(bundle.getString("Account"));
            DM.setChallengeToken(bundle.getString("ChallengeToken"));
            DM.setFingerprint(bundle.getString("fingerprint"));
        }

        findView();
        setlistener();

        return mRootView;
    }

    private void findView() {
        EnterBtn = ((Button) mRootView.findViewById(R.id.btnEnter));
        passwordEdit = (EditText) mRootView.findViewById(R.id.passwordEdit);
        passwordconfirmEdit = (EditText) mRootView.findViewById(R.id.passwordConfirmEdit);
        passwordEdit.requestFocus();
    }

    private void setlistener() {
        EnterBtn.setOnClickListener(this);
        passwordEdit.setOnEditorActionListener(this);
        passwordconfirmEdit.setOnEditorActionListener(this);

        passwordEdit.setOnFocusChangeListener(this);
        passwordconfirmEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnClickListener(this);
        passwordconfirmEdit.setOnClickListener(this);

        EnterBtn.setOnFocusChangeListener(this);

        EnterBtn.setOnKeyListener(this);
        passwordEdit.setOnKeyListener(this);
        passwordconfirmEdit.setOnKeyListener(this);
    }

    @Override
    public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
        // Done on the confirm field submits like the enter button; Done on the first field does
        // nothing here.
        if (action == EditorInfo.IME_ACTION_DONE && textView.getId() == R.id.passwordConfirmEdit) {
            startCreateNewPassword();
        }
        // Returning false leaves the editor's default action handling in place.
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // When the activity asks for focus on this sub-fragment's first item, whichever view just
        // gained focus passes it to the first password field. The flag is then cleared so this
        // happens only once.
        if (hasFocus && ((LoginPlusLauncherActivity) getActivity()).subFragmentGoFirstFoucs) {
            passwordEdit.requestFocus();
            ((LoginPlusLauncherActivity) getActivity()).subFragmentGoFirstFoucs = false;
            return;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Consuming D-pad up on the first field and D-pad down on the button keeps focus from
        // leaving the fragment at its top and bottom.
        if (view.getId() == R.id.passwordEdit && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return true;
        } else if (view.getId() == R.id.btnEnter && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return true;
        }
        // D-pad left clears the activity's subFragmentFocus flag but still returns false, so focus
        // moves left as usual.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            ((LoginPlusLauncherActivity) getActivity()).subFragmentFocus = false;
        }
        return false;
    }
}
