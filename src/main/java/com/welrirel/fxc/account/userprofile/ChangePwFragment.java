/*
 * First step of a password change. On Next it shows the spinner, loads the locally stored account,
 * asks the server to send a change-password SMS for that account, and on success opens
 * ChangePwVerifyFragment with the account and the returned SMS token as arguments. Return hands
 * off to the activity's back handling. Each time the view is created it also removes any fragment
 * tagged FXC_FRAGMENT_PAGE_RESET_PASSWORD still held by the manager. A failure in either async
 * step hides the spinner and shows the error text in a dialog.
 */
package com.welrirel.fxc.account.userprofile;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.ProfileBaseFragment;
import com.welrirel.fxc.account.loginplus.handlerDM;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.callback.IGetLocalAccountDataCallBack;
import com.welrirel.fxc.api.login.api.callback.ISendChangePasswordCallBack;

/**
 * Change password (send SMS)
 */

public class ChangePwFragment extends ProfileBaseFragment {

    protected View mRootView;
    protected int mLayoutID = R.layout.fragment_changepw;
    protected Button btnReturn,btnNext;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(mLayoutID, container, false);
        findView();
        setlistener();
        RemoveResetPWFragment();
        return mRootView;
    }

    private void RemoveResetPWFragment(){
        fManager = getActivity().getSupportFragmentManager();
        if (fManager.isDestroyed()) {
            return;
        }
        fTransaction = fManager.beginTransaction();
        if(fManager.getFragments().size() != 0 ){
            for (int i=0;i<fManager.getFragments().size();i++){
                // getTag() is dereferenced directly, so every fragment in the manager must have
                // been added with a tag.
                if(fManager.getFragments().get(i).getTag().equals("FXC_FRAGMENT_PAGE_RESET_PASSWORD")) {
                    fTransaction.remove(fManager.getFragments().get(i));
                }
            }
        }
        fTransaction.commitAllowingStateLoss();
    }

    private void findView(){
        btnReturn =  (Button) mRootView.findViewById(R.id.returnBtn);
        btnNext =  (Button) mRootView.findViewById(R.id.nextStepBtn);
        // Focus starts on Next so a single select press moves the flow forward.
        btnNext.requestFocus();
    }

    private void setlistener(){
        btnReturn.setOnClickListener(onClickListener);
        btnNext.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nextStepBtn:
                    getLocalAccountAndSendSMS();
                    break;

                case R.id.returnBtn:
                    backProfilePage();
                    break;
            }
        }

        private void getLocalAccountAndSendSMS() {
            showProgressBar(true);
            // The callbacks are nested: the SMS request is sent only once the local account is
            // ready, and the spinner stays up until one of the two callbacks ends the chain.
            Account.getInstance().asyncGetLocalAccountData(getContext(), new IGetLocalAccountDataCallBack() {
                @Override
                public void onAccountDataPrepared(final AccountDB accountDB) {
                    Account.getInstance().asyncSendChangePassword(getContext(), accountDB.getAccount(), new ISendChangePasswordCallBack() {
                        @Override
                        public void onResponseSendChangePassword(boolean isSuccess, String errorOrToken) {
                            // The reply can arrive after the fragment has left its activity;
                            // returning early then avoids touching views or the fragment manager.
                            if (getActivity() == null) return;
                            showProgressBar(false);
                            // The second argument is the SMS token on success and the error
                            // message on failure.
                            if (isSuccess) {
                                handlerDM sdata = new handlerDM();
                                sdata.setAccount(accountDB.getAccount());
                                sdata.setSmsToken(errorOrToken);
                                nextpage(sdata);
                            } else {
                                showErrorDlg(errorOrToken);
                            }
                        }
                    });
                }

                @Override
                public void onError(String errorMessage) {
                    if (getActivity() == null) return;
                    showProgressBar(false);
                    showErrorDlg(errorMessage);
                }
            });
        }

        private void backProfilePage() {
            getActivity().onBackPressed();
        }

        private void nextpage(handlerDM sdata) {
            fManager = getActivity().getSupportFragmentManager();
            if (fManager.isDestroyed()) {
                return;
            }
            ChangePwVerifyFragment forgotPasswordVerifyFragment = new ChangePwVerifyFragment();
            Bundle bundle = new Bundle();
            // The next page receives the account and token only through the "Account" and
            // "smstoken" keys.
            bundle.putString("Account", sdata.getAccount());
            bundle.putString("smstoken", sdata.getSmsToken());
            forgotPasswordVerifyFragment.setArguments(bundle);
            fTransaction = fManager.beginTransaction();
            fTransaction.replace(R.id.fxc_mainframeLayout, forgotPasswordVerifyFragment, "FXC_FRAGMENT_PAGE_FORGOTPASSWORD_VERIFY");
            // Back on the verify page returns to this step.
            fTransaction.addToBackStack(null);
            fTransaction.commitAllowingStateLoss();
        }
    };
}
