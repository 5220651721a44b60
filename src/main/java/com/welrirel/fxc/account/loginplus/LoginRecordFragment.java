/*
 * Shows the remembered accounts as a horizontal, focusable list inside LoginPlusLauncherActivity
 * and lets the user log in with one, delete one, or switch to a new-account page. onCreateView
 * borrows the account list from the activity, then findView, setlistener and
 * setAccountlistRecyclerView build the views and wire the adapter callback that handles focus,
 * clicks and keys. A click on an entry asks Account to send a login message and, on success, moves
 * the activity to the SMS verify page. The menu key opens a delete dialog that removes the account
 * from AccountManager, the list and, when empty, switches to the new-login fragment. Async
 * callbacks check getActivity() for null before touching the host, and view updates go through
 * runOnUiThread.
 */
package com.welrirel.fxc.account.loginplus;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.tools.ScreenParameter;
import com.foxconn.lib.widget.divider.LinearLayoutColorDivider;
import com.foxconn.lib.widget.divider.SpaceItemDecoration;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.adapter.RecordAccountRecyclerViewAdapter;
import com.welrirel.fxc.account.dialog.BaseHintDlg;
import com.welrirel.fxc.account.dialog.DeleteAccountDlg;
import com.welrirel.fxc.api.login.FxcLogin;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.callback.ISignInToServerCallBack;
import com.welrirel.fxc.api.login.userdata.AccountUtils;

import java.io.IOException;
import java.util.ArrayList;

public class LoginRecordFragment extends Fragment implements View.OnClickListener {
    protected View mRootView;
    protected int mLayoutID = R.layout.fragment_loginrecord;
    private Button btnDeleteAccount;
    private Button btnUsedOtherAccount;
    private TextView errorMsg;
    /**
     * The list shown by the adapter; entries are addressed by adapter position, so its order must
     * match what the adapter displays.
     */
    ArrayList<Account.AccountPassword> accountArray = new ArrayList<>();
    private RecyclerView AccountlistRecyclerView;
    RecordAccountRecyclerViewAdapter listRecyclerViewAdapter;
    /**
     * Set by startRecordLoginAccount and read later by intentToSmsLoginPage and
     * intentToPwLoginPage.
     */
    Account.AccountPassword SelectedAccount=null;
    /**
     * Index of the entry that last gained focus; changed by onFocusChange and by deletion, and
     * handed to the adapter through setlastFocusPosition.
     */
    private int lastPos=0;
    private LinearLayoutColorDivider mLinearLayoutColorDivider;


    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.btnDeleteAccount){

        } else if(view.getId()==R.id.btnUsedOtherAccount){
            // Also reached from the adapter's login button and from D-pad down on a list entry.
            ToOtherAccountLoginPage();
        }

    }

    private void LoginFail() {
        // The cast requires the host to be LoginPlusLauncherActivity; any other host throws
        // ClassCastException here and in every similar cast below.
        LoginPlusLauncherActivity parent =(LoginPlusLauncherActivity)getActivity();
        parent.LoginFail();
    }

    private void ToOtherAccountLoginPage(){
        LoginPlusLauncherActivity parent =(LoginPlusLauncherActivity)getActivity();
        parent.moveToNewLoginPage();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView= inflater.inflate(mLayoutID,container,false);
        if(accountArray.size()==0){ // take the account list from the activity when none is held yet
            LoginPlusLauncherActivity parent =(LoginPlusLauncherActivity)getActivity();
            // Assigns the activity's own list object rather than a copy, so later removals in
            // DeleteAccountDB also change the activity's list.
            accountArray = parent.accountArray;
        }
        findView();
        setlistener();
        setAccountlistRecyclerView();
        return mRootView;
    }

    private void findView(){
        btnDeleteAccount=(Button)mRootView.findViewById(R.id.btnDeleteAccount);
        btnUsedOtherAccount=(Button)mRootView.findViewById(R.id.btnUsedOtherAccount);

        AccountlistRecyclerView=(RecyclerView)mRootView.findViewById(R.id.accountlist);
        AccountlistRecyclerView.setHasFixedSize(true);
        // Horizontal layout, so D-pad left and right move along the entries and D-pad down is free
        // for the onKey callback.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL,false);
        AccountlistRecyclerView.setLayoutManager(linearLayoutManager);
        SpaceItemDecoration mSpaceItemDecoration = new SpaceItemDecoration(RecyclerView.HORIZONTAL,0);
        AccountlistRecyclerView.addItemDecoration(mSpaceItemDecoration);
        errorMsg=(TextView) mRootView.findViewById(R.id.errorMsg);
    }

    private void setlistener(){
        btnDeleteAccount.setOnClickListener(this);
        btnUsedOtherAccount.setOnClickListener(this);
    }

    private void setAccountlistRecyclerView() {
        listRecyclerViewAdapter = new RecordAccountRecyclerViewAdapter(getContext());
            listRecyclerViewAdapter.setRecordAccountlist(accountArray);
        listRecyclerViewAdapter.setlastFocusPosition(lastPos);
        // The divider is built once per fragment instance and reused when the view is recreated;
        // each recreated RecyclerView from findView gets it added once.
        if(mLinearLayoutColorDivider == null){
            mLinearLayoutColorDivider = new LinearLayoutColorDivider(getContext(), R.color.transparent,
                    ScreenParameter.calculationSize(18), RecyclerView.HORIZONTAL);
        }
         AccountlistRecyclerView.addItemDecoration(mLinearLayoutColorDivider);
        listRecyclerViewAdapter.setCallBack(new RecordAccountRecyclerViewAdapter.CallBack() {
            @Override
            public void onFocusChange(View view, boolean hasFocus,int pos) {
                // Only gaining focus updates lastPos, so when focus leaves the list the last entry
                // the user stood on is still remembered.
                if(hasFocus){
                    lastPos=pos;
                    LogUtil.d("onFocusChange lastPos = "+lastPos);
                }
            }

            @Override
            public void onClick(View view,int pos) {
                LogUtil.d("onClick:");
                // Clears any earlier error text before each click is handled.
                showErrorMsg("");
                if (getActivity() == null)
                    return;
                if(view.getId()==R.id.btnlogin){
                    LogUtil.d("onClick btnlogin");
                    ToOtherAccountLoginPage();
                } else{
                    LogUtil.d("onClick position = "+pos);
                    // pos indexes accountArray directly because the same list was handed to the
                    // adapter in setRecordAccountlist.
                    Account.AccountPassword account = accountArray.get(pos);
                    ((LoginPlusLauncherActivity) getActivity()).showProgressBar(true);
                    Account.getInstance().asyncSendLoginMsg(getContext(), account.getAccount(), new ISignInToServerCallBack() {
                        @Override
                        public void onResponseLoginStatus(boolean success, String status, String msg) {
                            // The reply can arrive after the fragment has left its activity; it is
                            // then dropped.
                            if (getActivity() == null)
                                return;
                            ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
                            if (success) {
                                ((LoginPlusLauncherActivity) getActivity()).moveSmsLoginVerifyFullScreenPage(account.getAccount(), msg);
                            } else {
                                // Posted to the UI thread so the toast is shown there whatever
                                // thread delivers the reply.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FxcToast.makeText(getContext(), msg, 3000).show();
                                    }
                                });
                            }

                        }
                    });
                }
            }

            @Override
            public void onKey(View view, int keyCode, KeyEvent keyEvent,int pos) {
                // Only ACTION_DOWN is handled, so one press acts once instead of again on
                // ACTION_UP.
                if(keyEvent.getAction()== KeyEvent.ACTION_DOWN){
                    if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
                        ToOtherAccountLoginPage();
                    } else if(keyCode==KeyEvent.KEYCODE_MENU){
                        LogUtil.d("onKey position = "+pos);
                        Account.AccountPassword account = accountArray.get(pos);
                        DeleteRecordAccount(account);
                    }
                }

            }
        });
        AccountlistRecyclerView.setAdapter(listRecyclerViewAdapter);
        LogUtil.d("childAt position = "+lastPos);
        // Gives the list focus as soon as the view is built so D-pad navigation starts inside it.
        AccountlistRecyclerView.requestFocus();
    }

    private void intentToSmsLoginPage() {
        // SelectedAccount must already be set by startRecordLoginAccount; a null value throws
        // here.
        final String SmsAccount=SelectedAccount.getAccount();

        ((LoginPlusLauncherActivity) getActivity()).showProgressBar(true);
        Account.getInstance().asyncSendLoginMsg(getContext(), SmsAccount, new ISignInToServerCallBack() {
            @Override
            public void onResponseLoginStatus(boolean success, String status, String msg) {
                if (getActivity() == null)
                    return;
                ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
                if (success) {
                    ((LoginPlusLauncherActivity) getActivity()).moveToSmsLoginPage(SmsAccount, msg);
                } else {
                    showErrorMsg(msg);
                }

            }
        });

    }

    /**
     * Runs on the UI thread so it can be called from async callbacks; it needs the fragment to
     * still have an activity.
     */
    private void showErrorMsg(final String msg){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorMsg.setText(msg);
            }
        });
    }

    private void intentToPwLoginPage() {
        // Does nothing when no account is selected or its name is empty.
        if (SelectedAccount != null && !TextUtils.isEmpty(SelectedAccount.getAccount())) {

            ((LoginPlusLauncherActivity) getActivity()).moveToPasswordLoginPage(SelectedAccount.getAccount());
        }
    }

    /**
     * Password takes priority over access token: an entry with both uses the password sign-in, one
     * with only a token uses token sign-in, and one with neither starts nothing and shows no
     * progress bar.
     */
    private void startRecordLoginAccount(Account.AccountPassword selectedAccount) {
        SelectedAccount=selectedAccount;

        if(!TextUtils.isEmpty(selectedAccount.getPassword())){
            ((LoginPlusLauncherActivity) getActivity()).showProgressBar(true);
            Account.getInstance().asyncRecordSignInWithPhoneNumber(getContext(), selectedAccount.getAccount(), selectedAccount.getPassword(), new ISignInToServerCallBack() {
                @Override
                public void onResponseLoginStatus(boolean success, String status, String msg) {
                    if (getActivity() == null)
                        return;
                    // On success the callback's msg is passed on to updateAccountUsedAccessToken;
                    // the progress bar is hidden here only on failure.
                    if (success) {
                        ((LoginPlusLauncherActivity) getActivity()).sendLoginSuccessAnalytics("FAST_LOGIN");
                        ((LoginPlusLauncherActivity) getActivity()).updateAccountUsedAccessToken(msg);
                    } else {
                        ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
                        LogUtil.d("SignInWithPW Fail,Status = "+status+",Msg = "+msg);
                        showErrorMsg(msg);
                        LoginFail();
                    }
                }

            });
        } else if(!TextUtils.isEmpty(selectedAccount.getAccessToken())){
            ((LoginPlusLauncherActivity) getActivity()).showProgressBar(true);
            Account.getInstance().asyncSignInWithAccessToken(getContext(), selectedAccount.getAccount(), selectedAccount.getAccessToken(), new ISignInToServerCallBack() {
                @Override
                public void onResponseLoginStatus(boolean success, String status, String msg) {
                    if (getActivity() == null)
                        return;
                    if (success) {
                        ((LoginPlusLauncherActivity) getActivity()).sendLoginSuccessAnalytics("FAST_LOGIN");
                        ((LoginPlusLauncherActivity) getActivity()).updateAccountUsedAccessToken(msg);
                    } else {
                        ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
                        LogUtil.d("SignInWithAT Fail,Status = "+status+",Msg = "+msg);
                        // A TokenExpired status, compared ignoring case, marks the entry as failed
                        // and keeps the user on the list instead of calling LoginFail.
                        if(status.equalsIgnoreCase("TokenExpired")){
                            showErrorMsg(getString(R.string.tokenExpeiredreLogin));
                            RecordLoginFailByTokenExpired(selectedAccount);
                        } else {
                            showErrorMsg(msg);
                            LoginFail();
                        }
                    }

                }

            });
        }

    }

    /**
     * Marks the first entry whose name equals the given account, ignoring case, as failed and
     * redraws only that entry.
     */
    public void RecordLoginFailByTokenExpired(Account.AccountPassword selectedAccount){
        LogUtil.d("-----RecordLoginFailByTokenExpired");
        LogUtil.d("-----account = "+selectedAccount.getAccount());
        // Stays 0 when no entry matches, so entry 0 is redrawn in that case.
        int pos = 0;
        for(int i = 0;i<accountArray.size();i++){
            String AccountText = accountArray.get(i).getAccount();
            LogUtil.d("-----AccountText = "+AccountText);
            if (AccountText.equalsIgnoreCase(selectedAccount.getAccount())) {
                LogUtil.d("-----accountArray same pos = "+i);
                accountArray.get(i).setLoginFail(true);
                pos = i;
                break;
            }
        }
        int finalPos = pos;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("-----setRecordAccountlist");
                // The list is handed to the adapter again before notifyItemChanged so the adapter
                // sees the changed login-fail flag.
                listRecyclerViewAdapter.setRecordAccountlist(accountArray);
                listRecyclerViewAdapter.notifyItemChanged(finalPos);
            }
        });

    }

    /**
     * Asks for confirmation before deleting; the deletion runs only when the dialog reports result
     * false, and a cancel does nothing.
     */
    public void DeleteRecordAccount(Account.AccountPassword selectedAccount){
        final String accountTxt=selectedAccount.getAccount();
        final DeleteAccountDlg dlg = new DeleteAccountDlg(getContext(),accountTxt, new BaseHintDlg.PriorityListener() {
            @Override
            public void ResponseBtnClick(boolean result) {
                if (!result) {
                    DeleteAccountDB(accountTxt);
                }
            }

            @Override
            public void ResponseCancel() {

            }
        });
        dlg.show();
    }

    /**
     * Removes the account from storage and from accountArray, then refreshes the list; any
     * exception shows the delete-failed message but still checks for an empty list.
     */
    private void DeleteAccountDB(String accountTxt) {
        try {
            // Both branches remove the account from AccountManager; only the else branch also
            // deletes it through FxcLogin.
            if (AccountUtils.USED_AM){
                deleteAccountFromAM(accountTxt);
            }else {
                deleteAccountFromAM(accountTxt);
                FxcLogin mFxcLogin = new FxcLogin(getContext());
                mFxcLogin.deleteAccount(accountTxt);
            }
            // Removes just the first entry whose name matches ignoring case and moves focus to the
            // entry before it; for example deleting index 2 sets lastPos to 1, while deleting
            // index 0 leaves i at -1 and keeps the old lastPos.
            for (int i = 0; i < accountArray.size(); i++) {
                String AccountText = accountArray.get(i).getAccount();
                if (accountTxt.equalsIgnoreCase(AccountText)) {
                    accountArray.remove(i);
                    i--;
                    if(i>=0){
                        lastPos=i;
                        listRecyclerViewAdapter.setlastFocusPosition(lastPos);
                    }
                    break;
                }
            }
            listRecyclerViewAdapter.setRecordAccountlist(accountArray);
            // A full refresh because an entry was removed and later positions shifted.
            listRecyclerViewAdapter.notifyDataSetChanged();

            // When the last account is gone, the activity switches to the new-login fragment.
            checkRecordTable();
        } catch (Exception e) {
            e.printStackTrace();
            showErrorMsg(getString(R.string.delaccountFail));
            checkRecordTable();
        }

    }

    /**
     * Looks up the platform account by name and starts its removal; nothing happens if no such
     * account exists.
     */
    private void deleteAccountFromAM(String accountName) {
        AccountManager am = AccountManager.get(getContext());
        android.accounts.Account account = AccountUtils.getAccount(getContext(), accountName);
        if (account != null) {
            // Removal is asynchronous, so DeleteAccountDB continues before it completes; with a
            // null handler AccountManager runs the callback on the main thread.
            am.removeAccount(account, new AccountManagerCallback<Boolean>() {
                @Override
                public void run(AccountManagerFuture<Boolean> accountManagerFuture) {
                    try {
                        // getResult throws if the removal was cancelled, failed with I/O or was
                        // rejected by the authenticator; each case is only printed, and a false
                        // result is not reported.
                        boolean success = accountManagerFuture.getResult();
                        if (success) {
                            LogUtil.d("deleteAccountFromAM success");
                        }
                    } catch (OperationCanceledException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (AuthenticatorException e) {
                        e.printStackTrace();
                    }
                }
            }, null);
        }
    }

    /**
     * An empty list leaves nothing to choose, so the user is sent to the new-login fragment.
     */
    private void checkRecordTable() {
        if(accountArray.isEmpty()){
            ((LoginPlusLauncherActivity)getActivity()).startNewLoginFragment();
        }
    }
}
