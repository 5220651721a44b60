/*
 * Runs a manual phone-number login screen driven by an on-screen digit keypad, suited to
 * remote-control navigation. Key clicks edit the account field through setAccountEdit. The two
 * login buttons first run checkAccountFormat, then call the shared Account service asynchronously,
 * and the callbacks tell the hosting LoginPlusLauncherActivity which page to show next. The
 * activity also shares two flags with this fragment: subFragmentGoFirstFoucs, which sends focus to
 * the "1" key once, and subFragmentFocus, which is cleared when the user presses left. The host
 * must be a LoginPlusLauncherActivity, because every activity call casts to it.
 */
package com.welrirel.fxc.account.loginplus;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.log.LogUtil;
import com.welrirel.fxc.account.FxcConstant;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.callback.ICheckAccountExistCallBack;
import com.welrirel.fxc.api.login.api.callback.ISignInToServerCallBack;

public class LoginManualFragment extends Fragment
        implements View.OnClickListener, View.OnKeyListener, View.OnFocusChangeListener {
    /**
     * Layout inflated in onCreateView; it is protected so a subclass can swap in a different
     * layout that has the same view ids.
     */
    protected int mLayoutID = R.layout.fragment_loginmanual;
    protected View mRootView;

    /**
     * Sentinel codes passed to setAccountEdit in place of a digit; they sit above 0–9 so they can
     * never be mistaken for a key's digit.
     */
    private static final int DELETE = 257;
    private static final int CLEAR = 258;
    private EditText accountEdit;
    private Button keyboard_0, keyboard_1, keyboard_2, keyboard_3,
            keyboard_4, keyboard_5, keyboard_6, keyboard_7, keyboard_8, keyboard_9,
            keyboard_clear, keyboard_delete;
    private Button passwordLoginBtn, smsLoginBtn;
    private boolean isFirstFoucs = true;

    /**
     * Maps each clicked view id to a setAccountEdit code or a login action; ids not listed here
     * are ignored.
     */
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
        } else if (view.getId() == R.id.btnPwLogin) {
            PasswordLogin();
        } else if (view.getId() == R.id.btnSmsLogin) {
            SmsLogin();
        }
    }

    /**
     * Edits the field at the cursor rather than at the end, so moving the cursor lets the user
     * insert or delete in the middle; for example, with "135" and the cursor at 1, pressing 7
     * gives "1735".
     */
    private void setAccountEdit(int data) {
        Editable editable = accountEdit.getText();
        int index = accountEdit.getSelectionStart();

        if (data == CLEAR) {
            if (editable != null && editable.length() > 0) {
                // Clear acts only when the cursor is past the first character; with the cursor at
                // position 0 the text stays as it is.
                if (index > 0) {
                    editable.clear();
                }
            }
        } else if (data == DELETE) {
            if (editable != null && editable.length() > 0) {
                if (index > 0) {
                    // Removes the single character just before the cursor, like a backspace;
                    // nothing happens when the cursor is at the start.
                    editable.delete(index - 1, index);
                }
            }
        } else {
            // Any other code is treated as a digit 0–9 and turned into its text form.
            editable.insert(index, String.valueOf(data));
        }
    }

    /**
     * Checks whether the account exists so the host can route to the password page or to
     * registration; the progress bar stays on until the callback arrives.
     */
    private void PasswordLogin() {
        if (checkAccountFormat()) {
            final String account = accountEdit.getText().toString();
            ((LoginPlusLauncherActivity) getActivity()).showProgressBar(true);
            // The number is captured in a final local so the callback routes with the value that
            // was checked, even if the field changes meanwhile.
            Account.getInstance().asyncCheckAccountExist(getContext(), account, new ICheckAccountExistCallBack() {
                @Override
                public void onResponseAccountExist(boolean isSuccess, String code, String errMsg) {
                    // Drops the response if the fragment was detached while the request was
                    // running, since the activity casts below would then fail.
                    if (getActivity() == null) {
                        return;
                    }
                    ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
                    // Any unsuccessful response, not only a missing account, sends the user to the
                    // register page with the typed number.
                    if (isSuccess) {
                        ((LoginPlusLauncherActivity) getActivity()).showPasswordLoginPage(account);
                    } else {
                        ((LoginPlusLauncherActivity) getActivity()).showRegisterPage(account);
                    }
                }
            });
        }
    }

    /**
     * Returns false silently for an empty field, and returns false with a toast when the entry has
     * fewer than 11 characters or does not start with "1".
     */
    private boolean checkAccountFormat() {
        String account = accountEdit.getText().toString();
        if (!account.isEmpty()) {
            // A 10-digit entry fails here even when it starts with "1"; 11 or more characters
            // starting with "1" pass.
            if (!(account.length() >= 11 && account.startsWith("1"))) {
                FxcToast.makeText(getContext(),
                        getResources().getString(R.string.error_phonelenfail),
                        3000).show();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Asks the service to send a login SMS; on success the host opens the SMS page, passing the
     * callback's message string along with the number.
     */
    private void SmsLogin() {
        if (checkAccountFormat()) {
            final String account = accountEdit.getText().toString();
            ((LoginPlusLauncherActivity) getActivity()).showProgressBar(true);
            Account.getInstance().asyncSendLoginMsg(getContext(), account, new ISignInToServerCallBack() {
                @Override
                public void onResponseLoginStatus(boolean isSuccess, String code, String errMsg) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
                    if (isSuccess) {
                        ((LoginPlusLauncherActivity) getActivity()).showSmsLoginPage(account, errMsg);
                    } else {
                        // On failure the service's message is shown as a toast instead of moving
                        // on to another page.
                        ShowErrorMsg(errMsg);
                    }
                }
            });
        }
    }

    /**
     * Posts the toast to the UI thread, so it works whichever thread delivers the callback.
     */
    private void ShowErrorMsg(final String errMsg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FxcToast.makeText(getContext(), errMsg, 3000).show();
            }
        });
    }

    /**
     * On key down, pressing up is consumed for keys 1, 2, 3 and 0, so focus cannot move up from
     * them.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (view.getId() == R.id.keyboard_1 || view.getId() == R.id.keyboard_2
                || view.getId() == R.id.keyboard_3 || view.getId() == R.id.keyboard_0) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    return true;
                }
            }
        }

        // Left is reported to the host by clearing subFragmentFocus; the event is not consumed, so
        // normal focus movement still happens.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            ((LoginPlusLauncherActivity) getActivity()).subFragmentFocus = false;
            LogUtil.v("account KEYCODE_DPAD_LEFT");
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.v("account onCreateView");
        mRootView = inflater.inflate(mLayoutID, container, false);
        // findView must run before setlistener, because setlistener dereferences every button it
        // finds.
        findView();
        setlistener();
        return mRootView;
    }

    private void findView() {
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
        passwordLoginBtn = mRootView.findViewById(R.id.btnPwLogin);
        smsLoginBtn = mRootView.findViewById(R.id.btnSmsLogin);

        accountEdit = mRootView.findViewById(R.id.account_edit);
    }

    /**
     * Every key and both login buttons share this fragment as their click and focus listener, so
     * all of them get the same focus scaling.
     */
    private void setlistener() {
        keyboard_1.setOnClickListener(this);
        keyboard_1.setOnFocusChangeListener(this);
        keyboard_2.setOnClickListener(this);
        keyboard_2.setOnFocusChangeListener(this);
        keyboard_3.setOnClickListener(this);
        keyboard_3.setOnFocusChangeListener(this);
        keyboard_clear.setOnClickListener(this);
        keyboard_clear.setOnFocusChangeListener(this);

        keyboard_4.setOnClickListener(this);
        keyboard_4.setOnFocusChangeListener(this);
        keyboard_5.setOnClickListener(this);
        keyboard_5.setOnFocusChangeListener(this);
        keyboard_6.setOnClickListener(this);
        keyboard_6.setOnFocusChangeListener(this);
        keyboard_delete.setOnClickListener(this);
        keyboard_delete.setOnFocusChangeListener(this);

        keyboard_7.setOnClickListener(this);
        keyboard_7.setOnFocusChangeListener(this);
        keyboard_8.setOnClickListener(this);
        keyboard_8.setOnFocusChangeListener(this);
        keyboard_9.setOnClickListener(this);
        keyboard_9.setOnFocusChangeListener(this);
        keyboard_0.setOnClickListener(this);
        keyboard_0.setOnFocusChangeListener(this);

        passwordLoginBtn.setOnClickListener(this);
        passwordLoginBtn.setOnFocusChangeListener(this);
        smsLoginBtn.setOnClickListener(this);
        smsLoginBtn.setOnFocusChangeListener(this);

        // Only these views get the key listener, so the up and left handling in onKey applies to
        // them alone.
        keyboard_1.setOnKeyListener(this);
        keyboard_2.setOnKeyListener(this);
        keyboard_3.setOnKeyListener(this);
        keyboard_0.setOnKeyListener(this);

        keyboard_4.setOnKeyListener(this);
        keyboard_7.setOnKeyListener(this);
        passwordLoginBtn.setOnKeyListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        isFirstFoucs = true;
        LogUtil.v("account onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.v("account onStop");
    }

    /**
     * A focused view is enlarged and a view that loses focus goes back to normal size.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            LogUtil.d("---------onFocusChange--------- true, view id = " + view.getId());

            // One-shot redirect: the first focus after the host sets the flag jumps to key 1 and
            // the flag is cleared, so key 1 then gains focus again on the else path and is
            // enlarged.
            if (((LoginPlusLauncherActivity) getActivity()).subFragmentGoFirstFoucs) {
                keyboard_1.requestFocus();
                ((LoginPlusLauncherActivity) getActivity()).subFragmentGoFirstFoucs = false;
            } else {
                view.animate().scaleX(FxcConstant.enlargeRatio).scaleY(FxcConstant.enlargeRatio).start();
            }
        } else {
            LogUtil.d("---------onFocusChange--------- false, view id = " + view.getId());
            view.animate().scaleX(1f).scaleY(1f).start();
        }
    }
}
