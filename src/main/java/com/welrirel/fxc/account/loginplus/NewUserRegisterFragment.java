/*
 * Collects a password twice for the account passed in the fragment's arguments, validates it, and
 * asks Account to send a register request for that account. On success it hands the account,
 * password, the reply's msg and savedPwFlag to the activity's showRegisterSmsVerifyPage; on
 * failure it shows the reply's msg as a toast. Registration starts from the Enter button or from
 * the Done action on the confirm field. Focus and key listeners work with the activity flags
 * subFragmentGoFirstFoucs and subFragmentFocus to steer D-pad focus between this fragment and the
 * host.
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
import com.welrirel.fxc.api.login.api.callback.ISendRegisterAccountCallBack;

public class NewUserRegisterFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener, View.OnKeyListener {
    protected View mRootView;
    protected int mLayoutID = R.layout.fragment_newuserregister;
    private Button EnterBtn;

    private EditText passwordEdit;
    private EditText passwordconfirmEdit;
    /**
     * Read from the "Account" argument in onCreateView; stays null when no arguments were set.
     */
    private String account;
    /**
     * Not changed in this class; it is forwarded as is to showRegisterSmsVerifyPage.
     */
    boolean savedPwFlag = true;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnEnter) {
            startNewUserRegister();
        } else if (view.getId() == R.id.passwordEdit) {
            // Clicking a password field opens the soft keyboard explicitly.
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(view, 0);
        } else if (view.getId() == R.id.passwordConfirmEdit) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(view, 0);
        }

    }

    private void startNewUserRegister() {


        // checkPasswordFormat shows its own toast when it fails, so nothing more is shown here in
        // that case.
        if(checkPasswordFormat()){
            // Read from the first field; after checkPasswordFormat passes it equals the confirm
            // field's text.
            final String rePassword = passwordEdit.getText().toString();

            if(account.isEmpty()||rePassword.isEmpty()){
                showErrorMessage(getString(R.string.fxc_sharp_error_accountorpwerror));
            }else {
                ((LoginPlusLauncherActivity) getActivity()).showProgressBar(true);
                Account.getInstance().asyncSendRegisterAccount(getContext(), account, new ISendRegisterAccountCallBack() {
                    @Override
                    public void onResponseSendRegisterAccount(boolean success, String msg) {
                        // The reply may come after the fragment has left its activity; it is then
                        // ignored.
                        if (getActivity() == null)
                            return;
                        ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
                        if (success) {
                            ((LoginPlusLauncherActivity) getActivity()).showRegisterSmsVerifyPage(account, rePassword, msg, savedPwFlag);
                        } else {
                            // Goes through runOnUiThread, so it is safe to call from the
                            // callback's thread for showing the toast.
                            showErrorMessage(msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Checks in order: either field empty gives the empty-password toast, differing fields give
     * the not-equal toast, and otherwise the password must be 6 to 22 ASCII letters or digits; for
     * example "abc12" fails on length, "abc_123" fails on the underscore and "abc123" passes.
     */
    private boolean checkPasswordFormat(){
        final String password = passwordEdit.getText().toString();
        String rePassword = passwordconfirmEdit.getText().toString();
        if (!password.isEmpty() && !rePassword.isEmpty()) {
            if (!password.equals(rePassword)) {
                FxcToast.makeText(getContext(), getResources().getString(R.string.fxc_sharp_error_pwnotequal), 3000).show();
                return false;
            } else {
                if (!password.matches("[a-zA-Z0-9]{6,22}")) {
                    FxcToast.makeText(getContext(), getResources().getString(R.string.fxc_sharp_error_password), 3000).show();
                    return false;
                }
            }

        } else {
            FxcToast.makeText(getContext(), getResources().getString(R.string.sharp_error_passwordnull), 3000).show();
            return false;
        }
        return true;
    }

    private void showErrorMessage(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FxcToast.makeText(getContext(), msg, 3000).show();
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
        EnterBtn = (Button) mRootView.findViewById(R.id.btnEnter);

        passwordEdit = (EditText) mRootView.findViewById(R.id.passwordEdit);
        passwordconfirmEdit = (EditText) mRootView.findViewById(R.id.passwordConfirmEdit);
        // Starts with focus on the first password field.
        passwordEdit.requestFocus();

    }

    private void setlistener() {
        EnterBtn.setOnClickListener(this);
        passwordEdit.setOnEditorActionListener(this);
        passwordconfirmEdit.setOnEditorActionListener(this);

        passwordEdit.setOnFocusChangeListener(this);
        passwordconfirmEdit.setOnFocusChangeListener(this);
        EnterBtn.setOnFocusChangeListener(this);

        passwordEdit.setOnClickListener(this);
        passwordconfirmEdit.setOnClickListener(this);

        EnterBtn.setOnKeyListener(this);
        passwordEdit.setOnKeyListener(this);
        passwordconfirmEdit.setOnKeyListener(this);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only Done on the confirm field starts registration; returning false lets the default
        // editor handling continue.
        if (actionId == EditorInfo.IME_ACTION_DONE && textView.getId() == R.id.passwordConfirmEdit) {
            startNewUserRegister();
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // One-shot flag set by the activity: the first focus gain of any listened view after
            // it is set moves focus to the first password field and clears the flag.
            if (((LoginPlusLauncherActivity) getActivity()).subFragmentGoFirstFoucs) {
                passwordEdit.requestFocus();
                ((LoginPlusLauncherActivity) getActivity()).subFragmentGoFirstFoucs = false;
            }
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Consumes D-pad up on the first password field so focus cannot leave the fragment upward.
        if (view.getId() == R.id.passwordEdit && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return true;
            }
        }
        if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            // D-pad left clears the activity's subFragmentFocus flag but returns false, so the key
            // still moves focus normally.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                ((LoginPlusLauncherActivity) getActivity()).subFragmentFocus = false;
            }
        }
        return false;
    }
}
