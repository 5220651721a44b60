/*
 * Hosts the account login flow as one activity whose fragments call back into it. On creation it
 * asks Account whether a local login already exists: if so it finishes; if not it picks a first
 * page, either the new-login page directly or, after loading recorded accounts, a fast-login list.
 * Fragments then call the public move* methods to swap pages in the main frame (mostly on the back
 * stack) and the show* methods to swap pages in the sub frame (never on the back stack). After
 * sign-in, the chain runs token check, device-rights query, success page, local account data,
 * optional non-VIP dialog, and free-VIP query, and the activity finishes at its end. Public flags
 * such as register and lockBackKey are shared with those fragments and steer the success page and
 * Back handling.
 */
package com.welrirel.fxc.account.loginplus;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.tools.NetTools;
import com.foxconn.lib.util.SystemPropUtil;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.FxcBaseFragmentActivity;
import com.welrirel.fxc.account.dialog.BaseHintDlg;
import com.welrirel.fxc.account.dialog.LeaveLoginFromWizDlg;
import com.welrirel.fxc.account.dialog.LoginNoneVIPDlg;
import com.welrirel.fxc.account.dialog.RecordLoginFailDlg;
import com.welrirel.fxc.analytics.Analytics;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.RegisterDM;
import com.welrirel.fxc.api.login.api.callback.IGetLocalAccountDataCallBack;
import com.welrirel.fxc.api.login.api.callback.IHasFreeVipCallBack;
import com.welrirel.fxc.api.login.api.callback.ILoginStatusCallBack;
import com.welrirel.fxc.api.login.api.callback.IQueryDeviceRightsCallBack;
import com.welrirel.fxc.api.login.api.callback.IRecordAccountsCallBack;
import com.welrirel.fxc.api.login.api.callback.ISignInToServerCallBack;
import com.welrirel.fxc.share.dialog.DialogNetworkError;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginPlusLauncherActivity extends FxcBaseFragmentActivity {

    /**
     * Static, so it outlives this instance and keeps its last value until an intent with extras
     * overwrites it; both analytics events read it.
     */
    public static String FromActivity = "";

    /**
     * Message codes for mLoginHandler; each one selects which dialog handleMessage builds.
     */
    private static final int LOGINFAIL_DLG = 1;
    private static final int LOGINNONEVIP_DLG = 2;
    /**
     * Action of the broadcast that sendrequestFocus sends; public so receivers can filter on the
     * same string.
     */
    public static final String requestFocus = "REQUESTFOCUS";

    /**
     * Last path segment of the content URI that DeleteAllAccountDB clears.
     */
    private static final String tb_SharpMembers = "SHARP_MEMBER";

    /**
     * Replaced by the recorded-account list when at least one account comes back, and emptied by
     * DeleteAllAccountDB.
     */
    ArrayList<Account.AccountPassword> accountArray = new ArrayList<Account.AccountPassword>();
    /**
     * Recomputed by initBundleData whenever extras are present: true only when FromActivity
     * matches one of four wizard step names, ignoring case.
     */
    public boolean FromSetupWiz = false;
    /**
     * Read once when the activity is constructed, with an empty default; with an empty value
     * neither contains check matches, so no logo is shown and the recorded-accounts path is taken.
     */
    private String mSite = SystemPropUtil.getprop("persist.sys.fxc.sdk", "");
    /**
     * Set outside this class; updateDeviceRights(String) reads it to choose the register success
     * page over the login one and then resets it to false.
     */
    public boolean register = false;
    public boolean updateSubFragment = true;
    public boolean subFragmentFocus = false;
    public boolean subFragmentGoFirstFoucs = false;
    /**
     * When true, a Back key-down is consumed in dispatchKeyEvent and turned into a focus-request
     * broadcast instead of leaving the page.
     */
    public boolean lockBackKey = false;

    private ImageView licenseLogo;
    private RelativeLayout loginMainLayout;
    private View progressBar;

    private FrameLayout subframeLayout;

    /**
     * Starts as an empty AccountDB, so getPaymentAnalytic reads this empty instance until
     * obtainLocalAccountData replaces it.
     */
    public AccountDB mLocalAccountData = new AccountDB();
    /**
     * Built lazily on first use and reused, so repeated network errors show one dialog.
     */
    private DialogNetworkError mDialogNetworkError;
    private LoginNoneVIPDlg mLoginNoneVIPDlg;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * LoginFail and LoginNoneVIPDialog can be called from any thread while their dialogs are built
     * there.
     */
    private Handler mLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            case LOGINFAIL_DLG:
                showLoginFail();
                break;

            case LOGINNONEVIP_DLG:
                ShowLoginNoneVIPDialog();
                break;

            }
        }

    };

    /**
     * Finishes the activity when the system closes dialogs because Home was pressed; it is
     * registered in onResume and unregistered in onStop, so it only acts while the activity is at
     * least started.
     */
    private BroadcastReceiver homeKeyEventBroadCastReceiver = new BroadcastReceiver() {
        static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // The reason extra can be absent, so a null reason is ignored rather than
                // compared.
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        finish();
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.fragmentactivity_loginplus_launcher);

        // Views must be looked up first, because startLoginPage and showProgressBar use them once
        // the status answer arrives.
        initView();
        // Runs before the status query, so FromActivity is already set when sendOpenAnalytics
        // reads it.
        initBundleData();

        Account.getInstance().asyncGetLocalLoginStatus(this, new ILoginStatusCallBack() {

            @Override
            public void onLoginStatus(boolean isLogin) {
                // The answer is asynchronous, so the Home receiver or another path may already
                // have finished the activity; then nothing is opened.
                if (isFinishing()) return;

                if (isLogin) {
                    ExitLoginPage();
                } else {
                    startLoginPage();
                }
            }

            @Override
            public void onError(String rootCause) {
                LogUtil.d("asyncGetLocalLoginStatus Fail, RootCause: " + rootCause);
                startLoginPage();
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("onNewIntent");
        // Without setIntent, getIntent would keep returning the launch intent and initBundleData
        // would reread the old extras.
        this.setIntent(intent);
        initBundleData();
    }

    private void initView() {
        loginMainLayout = (RelativeLayout) findViewById(R.id.loginMainLayout);
        licenseLogo = (ImageView) findViewById(R.id.licenseLogo);
        progressBar = findViewById(R.id.progressBar);
        subframeLayout = (FrameLayout) findViewById(R.id.fxc_subframeLayout);
    }

    private void initBundleData() {
        // When there are no extras, FromActivity and FromSetupWiz keep their earlier values, which
        // for the static FromActivity may come from an earlier instance.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            FromActivity = bundle.getString("FromActivity", "");
            LogUtil.d("FromActivity = " + FromActivity);
            if (FromActivity.equalsIgnoreCase("WizStep3") || FromActivity.equalsIgnoreCase("WizStep4RC")
                    || FromActivity.equalsIgnoreCase("WizStep4SPK") || FromActivity.equalsIgnoreCase("WizStep5")) {
                FromSetupWiz = true;
            } else {
                FromSetupWiz = false;
            }
        }
    }

    private void ExitLoginPage() {
        // Posted to the UI thread because the status callback gives no guarantee about which
        // thread it runs on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    private void startLoginPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable, because the activity can start finishing
                // between posting and running.
                if (isFinishing()) return;

                choiseLicenseLogo();
                useSystemWallpaper();

                // One site tag skips recorded accounts and opens the new-login page straight away;
                // for any other value, including the empty default, the recorded accounts decide
                // the page.
                if (mSite.contains("TENCENT")) {
                    startNewLoginFragment();
                } else {
                    getRecordAccount();
                }

                // Sent as soon as the page choice starts, not after a page is shown; on the
                // recorded-accounts path the page is still being decided asynchronously.
                sendOpenAnalytics();
            }
        });
    }

    private void choiseLicenseLogo() {
        // Only this site tag changes the logo; otherwise it keeps the visibility set in the
        // layout.
        if (mSite.contains("BESTV")) {
            licenseLogo.setBackgroundResource(R.drawable.icon_bestv_logo);
            licenseLogo.setVisibility(View.VISIBLE);
        }
    }

    private void useSystemWallpaper() {

    }

    private void getRecordAccount() {
        // Picks the first page from recorded accounts: a non-empty list opens the fast-login page,
        // while a false response, a null or empty list, or any exception thrown while reading the
        // list opens the new-login page.
        Account.getInstance().asyncGetRecordAccounts(this, new IRecordAccountsCallBack() {

            @Override
            public void onResponseRecordAccous(boolean accountResponse, ArrayList<Account.AccountPassword> RecordAccounts,
                    String msg) {
                LogUtil.d("test", "onResponseRecordAccous--------------------------");
                LogUtil.d("test", "response = " + accountResponse);
                LogUtil.d("test", "RecordAccounts = " + RecordAccounts);
                LogUtil.d("test", "msg = " + msg);
                if (accountResponse) {
                    try {
                        if (RecordAccounts != null && RecordAccounts.size() != 0) {
                            accountArray = RecordAccounts;
                            for (int i = 0; i < RecordAccounts.size(); i++) {
                                Account.AccountPassword accountPassword = RecordAccounts.get(i);
                                LogUtil.d("test", "----------------------------------------------------");
                                LogUtil.d("test", "--------ACCOUNT = " + accountPassword.getAccount());
                                // Password and access token are masked in the log; only the
                                // account name and times are printed.
                                LogUtil.d("test", "--------PASSWORD = ***");
                                LogUtil.d("test", "--------ACCESS_TOKEN = ***");
                                LogUtil.d("test", "--------LAST_TIME_OF_LOGIN = " + accountPassword.getLastLoginTime());
                                LogUtil.d("test", "--------VIP_EXPIRE = " + accountPassword.getVipExpire());
                                LogUtil.d("test", "--------DIAMOND_EXPIRE = " + accountPassword.getDiamondExpire());
                            }
                            LogUtil.d("test", "--------accountArray size = " + accountArray.size());
                            startFastLoginFragment();
                        } else {
                            startNewLoginFragment();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        startNewLoginFragment();
                    }
                } else {
                    startNewLoginFragment();
                }
            }

        });

    }

    /**
     * JSONObject.put declares a checked JSONException, so building and sending the event share one
     * try block and a failure is only logged.
     */
    private void sendOpenAnalytics() {
        try {
            JSONObject analytics = new JSONObject();
            analytics.put("FromActivity", FromActivity);
            Analytics.onEvent(LoginPlusLauncherActivity.this, "record_login_open", analytics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds FromActivity only when it is non-empty; for example an empty value sends just
     * record_login, while a wizard step name sends both record_login and FromActivity.
     */
    public void sendLoginSuccessAnalytics(String loginType) {
        try {
            JSONObject analytics = new JSONObject();
            analytics.put("record_login", loginType);
            if (TextUtils.isEmpty(FromActivity)) {
                // do nothing
            } else {
                analytics.put("FromActivity", FromActivity);
            }
            Analytics.onEvent(LoginPlusLauncherActivity.this, "record_login", analytics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startFastLoginFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // On a destroyed manager the transaction just begun is left uncommitted and nothing is
        // shown. A page restored with the activity's saved state is not added a second time.
        if (fm.isDestroyed() || fm.findFragmentByTag("FXC_FRAGMENT_PAGE_ACCOUNTLOGIN") != null) {
            return;
        }
        // Added rather than replaced, under a tag different from the new-login page, so the tag
        // check above can tell whether this page is already present.
        ft.add(R.id.fxc_mainframeLayout, new LoginRecordFragment(), "FXC_FRAGMENT_PAGE_ACCOUNTLOGIN");
        ft.commitAllowingStateLoss();
    }

    /**
     * Replaces whatever is in the main frame and is not put on the back stack, so Back cannot
     * return to the page it replaced.
     */
    public void startNewLoginFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fm.isDestroyed()) {
            return;
        }
        ft.replace(R.id.fxc_mainframeLayout, new NewLoginMainFragment(), "FXC_FRAG_NEW_LOGIN");
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the network error dialog as a side effect when offline; isHaveNetWorkNoShowDialog
     * makes the same check silently.
     */
    public boolean isHaveNetWork() {
        if (!NetTools.getNetworkConnect(this)) {
            showNetworkErrorDialog();
            return false;
        }
        return true;
    }

    public void showNetworkErrorDialog() {
        try {
            if (mDialogNetworkError == null) {
                mDialogNetworkError = new DialogNetworkError(this);
            }
            // The isShowing check keeps a second call from stacking another copy, and any
            // exception from creating or showing the dialog is logged and swallowed.
            if (!mDialogNetworkError.isShowing()) {
                mDialogNetworkError.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isHaveNetWorkNoShowDialog() {
        if (!NetTools.getNetworkConnect(this)) {
            return false;
        }
        return true;
    }

    /**
     * Empties the member table through the content provider, inserts one placeholder row, clears
     * the in-memory list and opens the new-login page. If the insert throws after the delete
     * succeeded, the table stays empty, accountArray is not cleared, and only the failure toast
     * appears.
     */
    private void DeleteAllAccountDB() {
        try {
            String authority = "com.welrirel.FxcIQIYIProvider";
            Uri database = Uri.parse("content://" + authority + "/" + tb_SharpMembers);
            // A null selection with null arguments asks the provider to delete every row in the
            // table.
            this.getContentResolver().delete(database, null, null);

            ContentValues values = new ContentValues();
            values.put("ACCOUNT_UUID", "GUEST");
            values.put("UID", "GUEST");
            values.put("LAST_TIME_OF_LOGIN", "2016/10/17");
            this.getContentResolver().insert(database, values);

            accountArray.clear();

            startNewLoginFragment();
        } catch (Exception e) {
            e.printStackTrace();
            FxcToast.makeText(LoginPlusLauncherActivity.this, getString(R.string.delaccountFail), false).show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The progress bar counts as hidden only when it is GONE; showProgressBar sets just
        // VISIBLE or GONE, and a null bar means the views are not bound yet.
        if (progressBar == null || progressBar.getVisibility() == View.GONE) {

            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                // Only the key-down is consumed here; the matching key-up still goes to the normal
                // dispatch.
                if (lockBackKey) {
                    LogUtil.d("lockBackKey");
                    sendrequestFocus();
                    return true;
                }
            }
            return super.dispatchKeyEvent(event);
        } else {

            // Swallow navigation and confirm keys while the progress bar is shown
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            } else {
                // Back and any key not in the list above still go through, so the user can leave
                // while loading; onBackPressed then hides the bar.
                return super.dispatchKeyEvent(event);
            }
        }
    }

   /**
    * Like startNewLoginFragment but animated and pushed on the back stack, so Back pops to the
    * previous main-frame page; the four animations are enter, exit, pop-enter and pop-exit in that
    * order.
    */
   public void moveToNewLoginPage() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (fm.isDestroyed()) {
            return;
        }
        ft.setCustomAnimations(R.anim.slide_down_in, R.anim.slide_top_out, R.anim.slide_top_in,
                R.anim.slide_down_out);
        ft.replace(R.id.fxc_mainframeLayout, new NewLoginMainFragment(), "FXC_FRAG_NEW_LOGIN");
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();

    }

    public void LoginFail() {
        // Posts to mLoginHandler so the dialog is built on the handler's thread even when a
        // network callback calls this.
        mLoginHandler.sendEmptyMessage(LOGINFAIL_DLG);
    }

    private void showLoginFail() {
        // Both listener methods are empty, so either button just closes the dialog and leaves the
        // current page as it is.
        RecordLoginFailDlg loginFailDlg = new RecordLoginFailDlg(this, new BaseHintDlg.PriorityListener() {

            @Override
            public void ResponseBtnClick(boolean confirm) {
               //this is do nothing 
            }

            @Override
            public void ResponseCancel() {

            }
        });
        loginFailDlg.show();
    }

    /**
     * Both branches post to the UI thread, so callbacks on other threads can call this; the GONE
     * state is what dispatchKeyEvent checks.
     */
    public void showProgressBar(boolean show) {
        if (show) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    public void updateAccountUsedAccessToken(final String accesstoken) {
        // Validates the token with the server: on success it queries device rights with the same
        // token, which leads to a success page; on failure it only logs, so no page change or
        // dialog follows.
        Account.getInstance().asyncGetLoginStatus_v2(getBaseContext(), "", accesstoken, new ISignInToServerCallBack() {

            @Override
            public void onResponseLoginStatus(boolean loginResponse, String errorCode, String msg) {
                if (isFinishing()) return;

                if (loginResponse) {
                     updateDeviceRights(accesstoken);
                } else {
                    if (errorCode.equalsIgnoreCase("TokenExpired")) {
                        LogUtil.d("Error ----- TokenExpired");

                    } else if (errorCode.equalsIgnoreCase("LoginFailure")) {
                        LogUtil.d("Error ----- Server LoginFailure");
                    }
                    LogUtil.d("GetLoginStatus Fail,RootCause = " + msg);
                }
            }

        });

    }

    /**
     * The success page opens whatever the rights query returns; a failed query is only logged.
     */
    public void updateDeviceRights() {
        Account.getInstance().asyncQueryDeviceRights(getBaseContext(), new IQueryDeviceRightsCallBack() {

            @Override
            public void onResponseQueryDeviceRights(boolean DeviceRightsResponse, String errorCode, String message) {
                if (isFinishing()) return;

                loginSuccessPage();

                if (DeviceRightsResponse) {

                } else {
                    LogUtil.d("updateDeviceRights fail, RootCause = " + message);
                }
            }
        });

    }

    /**
     * Token-based rights query whose result screen depends on register, which is reset after one
     * register success so the next query reaches the login success page unless it is set again.
     */
    public void updateDeviceRights(String accessToken) {
        Account.getInstance().asyncQueryDeviceRights(getBaseContext(), accessToken, new IQueryDeviceRightsCallBack() {

            @Override
            public void onResponseQueryDeviceRights(boolean DeviceRightsResponse, String errorCode, String message) {
                if (isFinishing()) return;

                // The success page is chosen before the rights result is checked, so a failed
                // query still moves on and only logs the reason.
                if (register) {
                    registerSuccessPage();
                    register = false;
                }else{
                    loginSuccessPage();
                }

                if (DeviceRightsResponse) {

                } else {
                    LogUtil.d("updateDeviceRights fail, RootCause = " + message);
                }
            }
        });
    }

    /**
     * Always ends on the register success page and leaves the register flag untouched.
     */
    public void registerUpdateDeviceRights() {
        Account.getInstance().asyncQueryDeviceRights(getBaseContext(), new IQueryDeviceRightsCallBack() {

            @Override
            public void onResponseQueryDeviceRights(boolean DeviceRightsResponse, String errorCode, String message) {
                if (isFinishing()) return;

                registerSuccessPage();

                if (DeviceRightsResponse) {

                } else {
                    LogUtil.d("updateDeviceRights fail, RootCause = " + message);
                }
            }
        });

    }

    /**
     * After the broadcast and toast, obtainLocalAccountData decides between the non-VIP dialog and
     * the free-VIP query; the activity finishes later on that path.
     */
    public void loginSuccessPage() {
        sendLoginSuccessBroadcast();
        FxcToast.makeText(LoginPlusLauncherActivity.this, getString(R.string.LoginSuccess), false).show();
        obtainLocalAccountData();


    }

    /**
     * Hides the progress bar and then finishes in every case except when rights come back with a
     * flag that is neither true nor false, ignoring case; then the activity stays open.
     */
    private void queryFreeVip() {
        Account.getInstance().asyncHaveFreeVip(getBaseContext(), new IHasFreeVipCallBack() {

            @Override
            public void onResponseHaveFreeVip(boolean getRights, String flag, String message) {
                if (isFinishing()) return;

                showProgressBar(false);
                if (getRights) {
                    if (flag.equalsIgnoreCase("true")) {
                        // The free-VIP screen is started before finish so it replaces this one
                        // without a gap.
                        ShowObtainFreeVipUI();
                        finish();
                    } else if (flag.equalsIgnoreCase("false")) {
                        finish();
                    }
                } else {
                    LogUtil.d("DescribeServiceRights Fails,RootCause = " + message);
                    finish();
                }
            }
        });
    }

    private void ShowObtainFreeVipUI() {
        Intent ActivityIntent = new Intent(LoginPlusLauncherActivity.this, ObtainFreeVipActivity.class);
        // NEW_TASK lets it start in its own task, and SINGLE_TOP reuses an instance already on top
        // instead of stacking another.
        ActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(ActivityIntent);

    }

    /**
     * Manual login in the main frame, pushed on the back stack so Back returns to the page it
     * replaced.
     */
    public void moveToManualLoginPage() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fm.isDestroyed()) {
            return;
        }
        ft.replace(R.id.fxc_mainframeLayout, new LoginManualFragment(), "FXC_FRAG_MANUALLOGIN");
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Opens manual login in the sub frame without the back stack. Its tag is the same one the
     * new-login page uses in the main frame, so a lookup by that tag may return either fragment.
     */
    public void showManualLoginPage() {

        LogUtil.d("---------showManualLoginPage---------");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // isShown is false also when a parent is hidden; setting VISIBLE again in that case
        // changes nothing.
        if (!subframeLayout.isShown()) {
            subframeLayout.setVisibility(View.VISIBLE);
        }

        LoginManualFragment fragment = new LoginManualFragment();
        LogUtil.d("showManualLoginPage ");
        ft.replace(R.id.fxc_subframeLayout, fragment, "FXC_FRAG_NEW_LOGIN");
        ft.commitAllowingStateLoss();

        LogUtil.d("---------showManualLoginPage--------- end");
    }

    public void moveToSmsLoginPage(String account, String smsToken) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fm.isDestroyed()) {
            return;
        }
        SmsLoginVerifyFragment fragment = new SmsLoginVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Account", account);
        bundle.putString("smstoken", smsToken);
        fragment.setArguments(bundle);
        ft.replace(R.id.fxc_mainframeLayout, fragment, "FXC_FRAG_SMSLOGIN");
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Same arguments as moveToSmsLoginPage but opens the full-screen verify page with the slide
     * animations.
     */
    public void moveSmsLoginVerifyFullScreenPage(String account, String smsToken) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fm.isDestroyed()) {
            return;
        }
        SmsLoginVerifyFullScreenFragment fragment = new SmsLoginVerifyFullScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Account", account);
        bundle.putString("smstoken", smsToken);
        fragment.setArguments(bundle);
        ft.setCustomAnimations(R.anim.slide_down_in, R.anim.slide_top_out, R.anim.slide_top_in,
                R.anim.slide_down_out);
        ft.replace(R.id.fxc_mainframeLayout, fragment, "FXC_FRAG_FULLSCREEN_SMSLOGIN");
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Sets subFragmentFocus before the destroyed check, so the flag becomes true even when no page
     * is shown; the sub frame's visibility is left to showSubFrameLayout or showManualLoginPage.
     */
    public void showSmsLoginPage(String account, String smsToken) {

        LogUtil.d("---------showSmsLoginPage---------");

        subFragmentFocus = true;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fm.isDestroyed()) {
            return;
        }
        SmsLoginVerifyFragment fragment = new SmsLoginVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Account", account);
        bundle.putString("smstoken", smsToken);
        fragment.setArguments(bundle);
        ft.replace(R.id.fxc_subframeLayout, fragment, "FXC_FRAG_NEW_LOGIN");
        ft.commitAllowingStateLoss();

        LogUtil.d("---------showSmsLoginPage--------- end");
    }

    /**
     * Password login in the main frame, on the back stack, with the account passed as the only
     * argument.
     */
    public void moveToPasswordLoginPage(String account) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fm.isDestroyed()) {
            return;
        }
        PasswordLoginFragment fragment = new PasswordLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Account", account);
        fragment.setArguments(bundle);
        ft.replace(R.id.fxc_mainframeLayout, fragment, "FXC_FRAG_PASSWORDLOGIN");
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Sub-frame variant of the password page; the new page replaces the previous sub-frame page,
     * and Back cannot return to it.
     */
    public void showPasswordLoginPage(String account) {

        LogUtil.d("---------showPasswordLoginPage---------");

        subFragmentFocus = true;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        PasswordLoginFragment fragment = new PasswordLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Account", account);
        fragment.setArguments(bundle);
        ft.replace(R.id.fxc_subframeLayout, fragment, "FXC_FRAG_NEW_LOGIN");
        ft.commitAllowingStateLoss();

        LogUtil.d("---------showPasswordLoginPage--------- end");
    }

    /**
     * Register page in the sub frame; like the other show methods it sets subFragmentFocus first.
     */
    public void showRegisterPage(String account) {

        LogUtil.d("---------showRegisterPage---------");

        subFragmentFocus = true;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fm.isDestroyed()) {
            return;
        }
        NewUserRegisterFragment fragment = new NewUserRegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Account", account);
        fragment.setArguments(bundle);
        ft.replace(R.id.fxc_subframeLayout, fragment, "FXC_FRAG_NEW_LOGIN");
        ft.commitAllowingStateLoss();

        LogUtil.d("---------showRegisterPage--------- end");
    }

    public void savePassword(String savePassword) {
        Account.getInstance().saveUserPassword(LoginPlusLauncherActivity.this, savePassword);
    }

    /**
     * savedPwflag is a Boolean unboxed by putBoolean, so a null value throws NullPointerException
     * before the transaction is committed.
     */
    public void showRegisterSmsVerifyPage(String account, String password, String smsToken, Boolean savedPwflag) {

        LogUtil.d("---------showRegisterSmsVerifyPage---------");

        subFragmentFocus = true;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fm.isDestroyed()) {
            return;
        }
        RegisterSmsVerifyFragment fragment = new RegisterSmsVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Account", account);
        bundle.putString("password", password);
        bundle.putString("smstoken", smsToken);
        bundle.putBoolean("savedPwFlag", savedPwflag);
        fragment.setArguments(bundle);
        ft.replace(R.id.fxc_subframeLayout, fragment, "FXC_FRAG_NEW_LOGIN");
        ft.commitAllowingStateLoss();

        LogUtil.d("---------showRegisterSmsVerifyPage--------- end");
    }

    /**
     * Unlike loginSuccessPage it skips loading local account data and the non-VIP check, and goes
     * straight to the free-VIP query.
     */
    public void registerSuccessPage() {
        sendLoginSuccessBroadcast();
        FxcToast.makeText(LoginPlusLauncherActivity.this, getString(R.string.RegisterSuccess), false).show();
        queryFreeVip();
    }

    /**
     * Account and SMS token are taken from the handlerDM and passed under the same keys the other
     * SMS pages use.
     */
    public void showForgotPwSmsVerifyPage(handlerDM smsDM) {

        LogUtil.d("---------showForgotPwSmsVerifyPage---------");

        subFragmentFocus = true;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fm.isDestroyed()) {
            return;
        }
        ForgotPwSmsVerifyFragment fragment = new ForgotPwSmsVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Account", smsDM.getAccount());
        bundle.putString("smstoken", smsDM.getSmsToken());
        fragment.setArguments(bundle);
        ft.replace(R.id.fxc_subframeLayout, fragment, "FXC_FRAGMENT_PAGE_FORGOTPASSWORD_VERIFY");
        ft.commitAllowingStateLoss();

        LogUtil.d("---------showForgotPwSmsVerifyPage--------- end");
    }

    /**
     * Passes the account, challenge token and fingerprint from RegisterDM to the reset page, under
     * a tag of its own.
     */
    public void showCreateNewPasswordPage(RegisterDM registerDM) {

        LogUtil.d("---------showCreateNewPasswordPage---------");

        subFragmentFocus = true;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fm.isDestroyed()) {
            return;
        }
        ForgotPwResetPasswordFragment fragment = new ForgotPwResetPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Account", registerDM.getAccount());
        bundle.putString("ChallengeToken", registerDM.getChallengeToken());
        bundle.putString("fingerprint", registerDM.getFingerprint());
        fragment.setArguments(bundle);
        ft.replace(R.id.fxc_subframeLayout, fragment, "FXC_FRAGMENT_PAGE_RESET_PASSWORD");
        ft.commitAllowingStateLoss();

        LogUtil.d("---------showCreateNewPasswordPage--------- end");
    }

    private void sendLoginSuccessBroadcast() {
        // The true argument marks this as a sign-in broadcast rather than a sign-out.
        Account.getInstance().sendSignInOrOutBroadcast(LoginPlusLauncherActivity.this, true);
    }

    public void ShowLeaveDialogFromWiz() {
        LeaveLoginFromWizDlg mLeaveLoginFromWizDlg = new LeaveLoginFromWizDlg(this, new BaseHintDlg.PriorityListener() {

            @Override
            public void ResponseBtnClick(boolean confirm) {
                // On confirm, the activity finishes and overridePendingTransition(0, 0) suppresses
                // the exit animation; any other answer keeps the user on the page.
                if (confirm) {
                    finish();
                    overridePendingTransition(0, 0);
                }else{
                    //this is do nothing
                }
            }

            @Override
            public void ResponseCancel() {

            }
        });
        mLeaveLoginFromWizDlg.show();
    }

    @Override
    public void onBackPressed() {

        // Hides the bar first so a page popped while loading does not leave it visible, then the
        // default pops the back stack or finishes.
        showProgressBar(false);

        super.onBackPressed();
    }

    public void showSubFrameLayout(boolean show) {

        if (show) {
            subframeLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the sub frame from layout, not just from view.
            subframeLayout.setVisibility(View.GONE);
        }
    }

    public void sendrequestFocus() {
        LogUtil.d("sendrequestFocus()");
        // Sent with only an action and no target package, so any receiver registered for
        // REQUESTFOCUS gets it.
        Intent mIntent = new Intent(requestFocus);
        sendBroadcast(mIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register home key receiver
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered on every resume and removed in onStop, so the Home key only finishes the
        // activity while it is in the foreground.
        registerReceiver(homeKeyEventBroadCastReceiver, mIntentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a stop without a matching registration is only logged.
        try {
            unregisterReceiver(homeKeyEventBroadCastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    public void LoginNoneVIPDialog() {
        // Posted through mLoginHandler for the same reason as LoginFail: the caller may be an
        // account-data callback.
        mLoginHandler.sendEmptyMessage(LOGINNONEVIP_DLG);
    }


    public void ShowLoginNoneVIPDialog() {

        LoginNoneVIPDlg mLoginNoneVIPDlg = new LoginNoneVIPDlg(this, new BaseHintDlg.PriorityListener() {

            @Override
            public void ResponseBtnClick(boolean confirm) {
                if (confirm) {

                }else{
                    // The other button opens the payment page on its VIP tab and closes login.
                    openPaymentPage("Vip");
                    finish();
                }
            }

            @Override
            public void ResponseCancel() {
                // Cancelling still runs the free-VIP query, which ends by finishing the activity.
                queryFreeVip();
            }
        });
        mLoginNoneVIPDlg.show();
    }

    private void openPaymentPage(String TABPAGE) {
        // Implicit intent resolved by action; the extras name the tab and mark this activity as
        // the source.
        Intent ActivityIntent = new Intent("com.foxconn.intent.action.paymentbase");
        ActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("TABPAGE", TABPAGE);
        bundle.putString("FromActivity", LoginPlusLauncherActivity.class.getSimpleName());
        ActivityIntent.putExtras(bundle);
        startActivity(ActivityIntent);

        try {
            // Uses the account from mLocalAccountData, so the event carries the account loaded in
            // obtainLocalAccountData.
            Analytics.onEvent(LoginPlusLauncherActivity.this, "buy_entrance", getPaymentAnalytic());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * Shows the non-VIP dialog only when the new-account value is "0" and the VIP status is "0";
      * any other values, or an exception while reading them, fall through to queryFreeVip. For
      * example "0" and "1" go to the free-VIP query. On error it only logs, leaving the activity
      * open and the progress bar unchanged.
      */
     private void obtainLocalAccountData() {
        Account.getInstance().asyncGetLocalAccountData(LoginPlusLauncherActivity.this, new IGetLocalAccountDataCallBack() {
            @Override
            public void onAccountDataPrepared(AccountDB accountDB) {
                if (isFinishing()) return;

                // Stored before the checks so getPaymentAnalytic can read the account even when
                // the dialog path returns early.
                mLocalAccountData = accountDB;

                try {

                    if (!TextUtils.isEmpty(mLocalAccountData.getIsNewAccount())
                            && mLocalAccountData.getIsNewAccount().equals("0")
                            && mLocalAccountData.getVIPAccountStatus().equals("0")) {
                        showProgressBar(false);
                        LoginNoneVIPDialog();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                queryFreeVip();
            }

            @Override
            public void onError(String rootCause) {
                if (isFinishing()) return;

                LogUtil.d("obtainLocalAccountData Fail,RootCause = " + rootCause);
            }
        });
    }

    /**
     * Returns null when building the object throws, and the paymenttype and entrance values are
     * fixed for this entry point.
     */
    public JSONObject getPaymentAnalytic() {
        try {
            JSONObject analytics = new JSONObject();
            analytics.put("account", mLocalAccountData.getAccountNumber());
            analytics.put("paymenttype", 3);
            analytics.put("entrance", "login_success_buy");
            return analytics;
        } catch (Exception e) {
            LogUtil.d("getPaymentAnalysis Fail");
            e.printStackTrace();
            return null;
        }
    }
	
}
