/*
 * Confirms the user's current password before profile editing. Next rejects an empty field, then
 * loads the locally stored account and signs in with that account and the typed password. A
 * successful sign-in replaces this page with ResetProfilePageFragment on the back stack, and any
 * failure shows an error dialog. The eye button switches the field between two input types, and
 * tapping the field opens the soft keyboard.
 */
package com.welrirel.fxc.account.userprofile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.ProfileBaseFragment;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.callback.IGetLocalAccountDataCallBack;
import com.welrirel.fxc.api.login.api.callback.ISignInToServerCallBack;

public class EditinfoFragment extends ProfileBaseFragment {
    private EditText editPassword;
    private Button   btnBackloginpage,
            btnNext,
            btnEyes;

    protected View mRootView;
    protected int  mLayoutID = R.layout.fragment_editinfo;

    /**
     * Tracks which of the two input types is set. Each view starts in the first branch's state,
     * matching the field's layout default only if that layout sets the same type.
     */
    boolean eyeOpen = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(mLayoutID, container, false);
        findView();
        setlistener();
        return mRootView;
    }

    private void findView() {
        editPassword = mRootView.findViewById(R.id.passwordEdit);
        btnBackloginpage = mRootView.findViewById(R.id.returnBtn);
        btnNext = mRootView.findViewById(R.id.nextStepBtn);
        btnEyes = mRootView.findViewById(R.id.eyesBtn);
    }

    private void setlistener() {
        btnBackloginpage.setOnClickListener(onClickListener);
        btnNext.setOnClickListener(onClickListener);
        btnEyes.setOnClickListener(onClickListener);
        editPassword.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnBtn:
                    backProfilePage();
                    break;
                case R.id.nextStepBtn:
                    String password = editPassword.getText().toString();
                    if (password.isEmpty()) {
                        // An empty password is stopped here, before any account lookup or network
                        // call.
                        showErrorDlg(getResources().getString(R.string.sharp_error_passwordnull));
                    } else {
                        getLocalAccount(password);
                    }
                    break;
                case R.id.eyesBtn:
                    changeEyesSeletced();
                    break;
                case R.id.passwordEdit:
                    InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The field is registered for clicks in setlistener, so a tap on it lands here
                    // and asks the input method to show the keyboard for it.
                    manager.showSoftInput(v, 0);
                    break;
                default:
                    break;
            }
        }
    };

    protected void changeEyesSeletced() {
        if (eyeOpen) {
            // Each call swaps the input type and flips eyeOpen, and the button's selected state
            // mirrors the flag so its drawable can show which mode is active.
            editPassword.setInputType(129);
            eyeOpen = false;
        } else {
            editPassword.setInputType(144);
            eyeOpen = true;
        }
        btnEyes.setSelected(eyeOpen);
    }

    protected void getLocalAccount(final String password) {
        // The progress bar is hidden only by the sign-in response or by onError. If sign-in is
        // reached, the account it uses comes from local storage, not from user input.
        showProgressBar(true);
        Account.getInstance().asyncGetLocalAccountData(getContext(), new IGetLocalAccountDataCallBack() {
            @Override
            public void onAccountDataPrepared(AccountDB accountDB) {
                // The sign-in response controls navigation: success moves on, and failure shows
                // errMessage, not the data string.
                Account.getInstance().asyncSignInWithPhoneNumber(getContext(), accountDB.getAccount(), password, new ISignInToServerCallBack() {
                    @Override
                    public void onResponseLoginStatus(boolean success, String data, String errMessage) {
                        if (getActivity() == null) {
                            return;
                        }

                        showProgressBar(false);
                        if (success) {
                            nextpage();
                        } else {
                            showErrorDlg(errMessage);
                        }
                    }
                });
            }

            @Override
            public void onError(String error) {
                // A callback that arrives after the fragment has left its activity is ignored.
                if (getActivity() == null) {
                    return;
                }

                showProgressBar(false);
                showErrorDlg(error);
            }
        });
    }


    protected void backProfilePage() {
        getActivity().onBackPressed();
    }

    private void nextpage() {
        // addToBackStack lets back navigation from the reset page return to this password prompt.
        fManager = getActivity().getSupportFragmentManager();
        if (fManager.isDestroyed()) {
            return;
        }
        fTransaction = fManager.beginTransaction();
        fTransaction.replace(R.id.fxc_mainframeLayout, new ResetProfilePageFragment(), "FRAG_PROFILEPAGE");
        fTransaction.addToBackStack(null);
        fTransaction.commitAllowingStateLoss();
    }
}
