/*
 * Shows the signed-in account's profile and rights on a D-pad screen, and opens the order,
 * renewal, payment and logout flows from it. On create or new intent it checks the local login
 * state. It then fetches an access token, confirms the login with the server and queries device
 * rights. It parses that JSON into the rights lists and reloads local account data to fill the UI.
 * Four named server failure statuses end in a local logout and a matching dialog. The
 * mUpdateDeviceRights flag, set by clicks that leave the screen, makes onResume re-query the
 * server instead of only reloading local data.
 */
package com.welrirel.fxc.account.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.tools.NetTools;
import com.foxconn.lib.util.SharedPreferenceUtil;
import com.foxconn.lib.util.SystemPropUtil;
import com.foxconn.lib.widget.viewtooltip.ViewTip;
import com.google.gson.Gson;
import com.nshmura.snappysmoothscroller.SnapType;
import com.nshmura.snappysmoothscroller.SnappyGridLayoutManager;
import com.welrirel.fxc.account.FxcConstant;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.activation.ActivationCodeActivity;
import com.welrirel.fxc.account.adapter.MyRightsRecyclerViewAdapter;
import com.welrirel.fxc.account.base.FxcAccountBaseActivity;
import com.welrirel.fxc.account.dialog.AccountLogOutDlg;
import com.welrirel.fxc.account.dialog.AccountVerifyDlg;
import com.welrirel.fxc.account.dialog.BaseHintDlg;
import com.welrirel.fxc.account.dialog.LocalLogOutSuccessDlg;
import com.welrirel.fxc.account.dialog.PopupGetFreeVipDlg;
import com.welrirel.fxc.account.dialog.ServerLogOutDlg;
import com.welrirel.fxc.account.dialog.TokenExpiredLogOutDlg;
import com.welrirel.fxc.account.paymentplus.CibnMemberVipActivity;
import com.welrirel.fxc.account.paymentplus.IqiyiFreeVipActivity;
import com.welrirel.fxc.account.utils.GlideApp;
import com.welrirel.fxc.account.utils.RightDM;
import com.welrirel.fxc.account.utils.Utils;
import com.welrirel.fxc.analytics.Analytics;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.FxcAccountAPI;
import com.welrirel.fxc.api.login.api.callback.IAccessTokenCallBack;
import com.welrirel.fxc.api.login.api.callback.IGenUserInfoQrcodeCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetLocalAccountDataCallBack;
import com.welrirel.fxc.api.login.api.callback.IIqiyiGiftVipCallBack;
import com.welrirel.fxc.api.login.api.callback.ILocalLogOutCallBack;
import com.welrirel.fxc.api.login.api.callback.ILoginStatusCallBack;
import com.welrirel.fxc.api.login.api.callback.ILogoutCallBack;
import com.welrirel.fxc.api.login.api.callback.IObtainServiceRightsCallBack;
import com.welrirel.fxc.api.login.api.callback.IPresentHistoryCallBack;
import com.welrirel.fxc.api.login.api.callback.IQueryDeviceRightsCallBack;
import com.welrirel.fxc.api.login.api.callback.ISignInToServerCallBack;
import com.welrirel.fxc.api.login.gson.GenUserInfoQrcode.GenUserInfoQrcode;
import com.welrirel.fxc.api.login.gson.PresentHistory.PresentHistory;
import com.welrirel.fxc.api.login.gson.querydevicerights.CDRight;
import com.welrirel.fxc.api.login.gson.querydevicerights.Img;
import com.welrirel.fxc.api.login.gson.querydevicerights.QueryDeviceRights;
import com.welrirel.fxc.api.login.gson.querydevicerights.SignRight;
import com.welrirel.fxc.api.login.gson.querydevicerights.VipRight;
import com.welrirel.fxc.api.login.http.OkHttpsHelper;
import com.welrirel.fxc.api.login.userdata.AccountPreferences;
import com.welrirel.fxc.share.dialog.DialogNetworkError;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and focus listener for the fixed buttons. The two rights lists use
 * separate adapter callbacks defined near the end.
 */
public class AccountManagerActivity extends FxcAccountBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private Button btnMore;
    private TextView txtAccountName, txtNickName ;
    private View progressBar, layoutUserInfo;
    private RelativeLayout layoutMain;

    private ServerLogOutDlg mServerLogOutDlg ;
    private TokenExpiredLogOutDlg mTokenExpiredLogOutDlg ;
    private LocalLogOutSuccessDlg mLocalLogOutSuccessDlg ;
    /**
     * Starts as an empty record and is replaced each time obtainLocalAccountData succeeds. Every
     * name, icon and rights calculation reads from it.
     */
    private AccountDB mLocalAccountData = new AccountDB();
    private RelativeLayout btnOrderRecord, btnVoiceOrderRecord, btnRenew, btnLogOut;
    /**
     * Set once the service rights call succeeds. The same fact is also saved to shared preferences
     * under checkFreeVip.
     */
    private boolean checkFreeVip = false;
    /**
     * True until dismissProgressUI finishes the first load. While it is true, onResume skips
     * reloading, because onCreate or onNewIntent has already started the load.
     */
    private boolean firstCreate = true;
    /**
     * Evaluated in the field initializer, so the system property is read once when the activity
     * object is built, before onCreate.
     */
    private  boolean hasMorVoiceBtn =  getVoiceProp();
    /**
     * Caller name taken from the launching intent's extras. It stays empty when none is given.
     */
    private String FromActivity = "" ;
    private ImageView imgUserIcon, imgUserVIPIcon ;
    private ScrollView mScrollView ;
    private RelativeLayout layoutChild ;

    /**
     * Rows for the grid of the user's own rights, rebuilt by updateRightsData.
     */
    private ArrayList<RightDM> myRightsList = new ArrayList<>() ;
    /**
     * Rows for the horizontal member rights list. Row 0 is edited in place by the site-specific
     * refresh callbacks.
     */
    private ArrayList<RightDM> memberRightsList = new ArrayList<>() ;
    private RecyclerView myRightsListView;
    private RecyclerView memberRightsListView;
    private LinearLayout myRightsLayout, memberRightsLayout;
    private MyRightsRecyclerViewAdapter myRightsAdapter;
    private MyRightsRecyclerViewAdapter memberRightsAdapter ;

    /**
     * Filled from the device rights JSON by updateListData. The order count row and the renewal
     * extras read these lists.
     */
    public ArrayList<CDRight> mOrderList = new ArrayList<>();
    public ArrayList<VipRight> mVipList = new ArrayList<>();
    public ArrayList<VipRight> mNBAList = new ArrayList<>();
    public ArrayList<VipRight> mDeviceVipList = new ArrayList<>();
    public ArrayList<SignRight> mSignRightList = new ArrayList<>();
    private String mIqiyiGiftVipTime = "" ;
    /**
     * Set before leaving through a rights-changing page and by a successful device rights query.
     * updateRightsData rebuilds the grid only while it is true and then clears it; onResume uses
     * it to choose a server re-query.
     */
    private boolean mUpdateDeviceRights = false ;
    private boolean mCIBNVipBind = false ;
    /**
     * Server clock in milliseconds from the HTTP Date header, or -1 until GetWebTimestampTask gets
     * a usable value.
     */
    private long ServerTime = -1 ;
    /**
     * Whole days left on the account VIP as text, written as a side effect of each
     * getVideoVIPRights call.
     */
    private String VIPbindTime = "" ;
    /**
     * Bound account label shown in member row 0. Both checkIqiyiBindAccount and updateCIBNVip
     * write it.
     */
    private String VIPBindAccount = "" ;
    /**
     * Site tag read once from a system property. Its substrings pick layouts, badges and which
     * rights rows appear.
     */
    private String site = SystemPropUtil.getprop("persist.sys.fxc.sdk", "");
    /**
     * Renewal images from the last device rights response. An earlier value is kept when a later
     * response has no image block.
     */
    private Img mSignRightImg = new Img() ;

    /**
     * Message what used by mHandler to show the tip after a short delay.
     */
    private static final int ACTION_SHOW_VIEW_TIP = 0;
    private ViewTip viewTip ;
    private Context context ;

    /**
     * True only when the property is exactly 1, ignoring case. An empty or missing property gives
     * false.
     */
    private boolean getVoiceProp(){
        String voiceRecord = SystemPropUtil.getprop("persist.sys.fxc.voice.record", "");
        return !TextUtils.isEmpty(voiceRecord) && voiceRecord.equalsIgnoreCase("1");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the progress bar is visible, each D-pad and enter key is swallowed, because the OR
        // yields true before super is reached. Other keys still pass on.
        if(progressBar != null && progressBar.getVisibility() != View.GONE) {
            return (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                    || event.getKeyCode() == KeyEvent.KEYCODE_ENTER || super.dispatchKeyEvent(event));
        }else{
            //The MyRight Activity focus control is a little different
            //to standard focus, so key event process need to distinguish
            //redundant focus jump
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
                // Right is consumed when focus sits on the logout button, the last my-rights item,
                // or the last item of the visible member list. This keeps focus from leaving the
                // row.
                if(btnLogOut.isFocused()
                        || myRightsListView.getChildAt(myRightsList.size() -1).isFocused()
                        || (memberRightsListView.isShown() && memberRightsListView.getChildAt(memberRightsList.size() -1).isFocused())){
                    return true;
                }
            }
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onClick(View v) {
        // Every button is gated on connectivity. With no network none of them opens, and the
        // network error dialog appears instead.
        if(NetTools.getNetworkConnect(context)){
            int id = v.getId();
            if (id == R.id.btnOrderRecord){
                openOrderRecordPage();
            }else if (id == R.id.btnVoiceOrderRecord){
                openVoiceOrderRecordPage();
            }else if (id == R.id.btnRenew){
                // Marked so onResume re-queries rights after the renewal page returns.
                mUpdateDeviceRights = true ;
                openRenewalsActivityPage();
            }else if (id == R.id.btnLogOut){
                openLogOutDlg();
            }else if (id == R.id.btnMore){
                openAccountEditPage();
            }
        }else{
            showNetworkErrorDialog();
        }
    }

    /**
     * Starts the payment screen on the tab named by type, then logs a buy_entrance analytics
     * event. An analytics failure is caught, so it cannot undo the navigation.
     */
    private void openPaymentPage(final String type){
        Intent intent = new Intent("com.foxconn.intent.action.paymentbase");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle mBundle = new Bundle();
        mBundle.putString("TABPAGE", type);
        mBundle.putString("FromActivity", AccountManagerActivity.class.getSimpleName());
        intent.putExtras(mBundle);
        startActivity(intent);
        try {
            Analytics.onEvent(AccountManagerActivity.this,"buy_entrance",getPaymentAnalytic());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the analytics payload with the account number, a fixed payment type 3 and the
     * entrance name. Returns null if building the JSON throws.
     */
    public JSONObject getPaymentAnalytic(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account",mLocalAccountData.getAccountNumber());
            jsonObject.put("paymenttype",3);
            jsonObject.put("entrance","account_manager_buy");
            return jsonObject;
        }catch (Exception e){
            LogUtil.d("getPaymentAnalysis Fail");
            e.printStackTrace();
        }
        return null;
    }

    private void showNetworkErrorDialog() {
        new DialogNetworkError(context).show();
    }

    /**
     * Opens the order record screen by intent action. Single top reuses an instance already on top
     * of its task.
     */
    private void openOrderRecordPage() {
        Intent intent = new Intent("com.welrirel.fxc.intent.action.OrderMainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Opens the voice order screen by intent action, with the same task flags as the order record
     * page.
     */
    private void openVoiceOrderRecordPage(){
        Intent intent = new Intent("com.welrirel.fxc.intent.action.MorUserCenter");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Opens the profile editing screen by intent action.
     */
    private  void  openAccountEditPage(){
        Intent intent = new Intent("com.welrirel.fxc.intent.action.FxcSharpAccountManagerProfile");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void openActivationCodePage(){
        Intent intent = new Intent(this, ActivationCodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Passes the first sign right's price, payment schedule, name and types to the renewal screen.
     * With no sign rights, only the image extras, if any, are added. Those images are sent only
     * when the main image URL is non-empty.
     */
    private void openRenewalsActivityPage(){
        Intent intent = new Intent("com.welrirel.fxc.intent.action.CancelRenewals");
        Bundle mBundle = new Bundle();
        if(mSignRightList.size()>0) {
            // Only index 0 is used, even when the response held several sign rights.
            mBundle.putString("RenewalPrice", mSignRightList.get(0).getPrice().toString());
            mBundle.putString("RenewalOldPrice", mSignRightList.get(0).getOldPrice());
            mBundle.putString("RenewalNextPaytime", mSignRightList.get(0).getNextPaytime());
            mBundle.putInt("RenewalPayType", mSignRightList.get(0).getPayType());
            mBundle.putString("RenewalName", mSignRightList.get(0).getName());
            mBundle.putInt("RenewalPackageType", mSignRightList.get(0).getPackageType());
        }
        try {
            if(!TextUtils.isEmpty(mSignRightImg.getSignRightImg())) {
                mBundle.putString("RenewalSignRightImg", mSignRightImg.getSignRightImg());
                mBundle.putString("RenewalSignRightImgVip", mSignRightImg.getSignRightImgVip());
                mBundle.putString("RenewalSignRightImgSvip", mSignRightImg.getSignRightImgSvip());
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * Opens the CD rights screen, used by the order and title 9 rows.
     */
    private void openMyCDrightsActivityPage(){
        Intent intent = new Intent("com.welrirel.fxc.intent.action.MyCdRights");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * The confirm dialog calls logOutFromServer only when its button reports false. Cancel leaves
     * the screen as it is.
     */
    private void openLogOutDlg() {
        AccountLogOutDlg accountLogOutDlg = new AccountLogOutDlg(context, new BaseHintDlg.PriorityListener() {
            @Override
            public void ResponseBtnClick(boolean result) {
                if (!result)
                    logOutFromServer();
            }

            @Override
            public void ResponseCancel() {

            }
        });
        accountLogOutDlg.show();
    }

    /**
     * Shows progress, logs the logout event and asks the server to log out. The server's answer is
     * only logged: whatever it says, the saved device rights are cleared and the local logout
     * runs.
     */
    private void logOutFromServer() {
        showProgressBar(true);
        try {
            Analytics.onEvent(AccountManagerActivity.this, "record_logout", "RECORD_LOGOUT");
        } catch (Exception e) {
            e.printStackTrace();
        }
        {
            Account.getInstance().asyncLogout(context, new ILogoutCallBack() {
                @Override
                public void onResponseLogout(boolean response, String status, String rootCause) {
                    // Callbacks can land after the activity began finishing. Returning here avoids
                    // touching its views and dialogs.
                    if (isFinishing()) return;

                    LogUtil.d("asyncLogout, response = " + response + ", status = " + status + ", msg = " + rootCause);
                    // Blanks the stored device rights so no later screen reads the previous
                    // account's rights.
                    clearDeviceRights();

                    localLogOut();
                }
            });
        }
    }

    private void clearDeviceRights(){
        LogUtil.i("clear device rights .");
        AccountPreferences.saveDeviceRights(this , "");
    }

    /**
     * Clears the local login. On success it hides progress and shows the success dialog, whose
     * button and cancel both lead to the login page.
     */
    private void localLogOut() {
        {
            Account.getInstance().asyncSetLocalLoginOut(context, new ILocalLogOutCallBack() {
                @Override
                public void onLocalLogOutStatus(boolean status) {
                    if (isFinishing()) return;

                    showProgressBar(false);
                    if (status) {
                        showLocalLogOutSuccessDlg();
                    }
                    LogUtil.d(String.format("onLocalLogOutStatus status = %s", status));
                }

                @Override
                public void onError(String errstring) {
                    if (isFinishing()) return;

                    LogUtil.d(String.format("LocalLogOut Fail, RootCause = %s", errstring));
                }
            });
        }
    }

    private void showLocalLogOutSuccessDlg() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Kept in a field so onStop can dismiss it if it is still showing.
                mLocalLogOutSuccessDlg = new LocalLogOutSuccessDlg(context, new BaseHintDlg.PriorityListener() {
                    @Override
                    public void ResponseBtnClick(boolean result) {
                        startLogin();
                    }

                    @Override
                    public void ResponseCancel() {
                        startLogin();
                    }
                });
                mLocalLogOutSuccessDlg.show();
            }
        });
    }

    /**
     * Opens the free VIP screen and flags isdiamond when the account VIP status is 2. Skipped
     * while finishing.
     */
    public void showIqyVipDlg(){
        if (!isFinishing()){
            Intent intent = new Intent(this, IqiyiFreeVipActivity.class);
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(mLocalAccountData.getVIPAccountStatus())) {
                if(mLocalAccountData.getVIPAccountStatus().equalsIgnoreCase("2"))
                    bundle.putBoolean("isdiamond",true);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Opens the member VIP screen with showqrcodefail set to false. Skipped while finishing.
     */
    public void showCibnVipDlg(){
        if (!isFinishing()) {
            Intent intent = new Intent(this, CibnMemberVipActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("showqrcodefail", false);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int id = view.getId();
        if (hasFocus){
            // Focusing the order record button scrolls down to layoutChild's measured height; the
            // more button scrolls to the top. Both are posted so they run after pending layout.
            if (id == R.id.btnOrderRecord){
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.smoothScrollTo(0,layoutChild.getMeasuredHeight());
                    }
                });
            }
            if (id == R.id.btnMore){
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.smoothScrollTo(0,0);
                    }
                });
            }
            // A focused view grows by FxcConstant.enlargeRatio and shrinks back to 1 when focus
            // leaves.
            view.animate().scaleX(FxcConstant.enlargeRatio).scaleY(FxcConstant.enlargeRatio).start();
        }else
            view.animate().scaleX(1f).scaleY(1f).start();
    }

    /**
     * Views are bound first because the callbacks below touch them. The server time fetch starts
     * early so formatBindTime can use it once rights are shown. The login check then drives the
     * whole data load.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps the screen on while this page is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_accountmanager);

        context = this ;

        initView() ;

        firstCreate = true ;
        // Emptied so updateMemberRightsStatus seeds a fresh row 0.
        memberRightsList.clear();
        initBundleData();
        obtainServerTime();

        checkLocalAccountLoginStatus();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        firstCreate = true ;
        memberRightsList.clear();
        myRightsLayout.setVisibility(View.GONE);
        memberRightsLayout.setVisibility(View.GONE);

        checkLocalAccountLoginStatus();
    }

    /**
     * Skipped on the first load, which onCreate or onNewIntent already started. Later, after a
     * click marked rights as changed, the full device rights query runs behind the progress bar;
     * otherwise only local account data is reloaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("firstCreate = " + firstCreate);
        if(!firstCreate){
            if(mUpdateDeviceRights) {
                showProgressUI();
                updateDeviceRights();
            }else{
                obtainLocalAccountData();
            }
        }
    }

    /**
     * Dismisses and drops the three logout dialogs if they are still showing when the activity
     * stops.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if(mServerLogOutDlg != null && mServerLogOutDlg.isShowing()) {
            mServerLogOutDlg.dismiss();
            mServerLogOutDlg = null ;
        }

        if(mTokenExpiredLogOutDlg != null && mTokenExpiredLogOutDlg.isShowing()) {
            mTokenExpiredLogOutDlg.dismiss();
            mTokenExpiredLogOutDlg = null ;
        }

        if(mLocalLogOutSuccessDlg != null && mLocalLogOutSuccessDlg.isShowing()) {
            mLocalLogOutSuccessDlg.dismiss();
            mLocalLogOutSuccessDlg = null ;
        }

    }

    /**
     * Logged in leads to listener setup and the data load. Logged out, or an error, sends the user
     * to the login page, which also finishes this activity.
     */
    private void checkLocalAccountLoginStatus() {
        Account.getInstance().asyncGetLocalLoginStatus(context, new ILoginStatusCallBack() {
            @Override
            public void onLoginStatus(boolean status) {
                if (isFinishing()) return;

                LogUtil.d("asyncGetLocalLoginStatus status = " + status);
                if(status){
                    setView();
                    initData();
                }else{
                    startLogin();
                }
            }

            @Override
            public void onError(String errstring) {
                if (isFinishing()) return;

                LogUtil.d("asyncGetLocalLoginStatus Fail,RootCause = " + errstring);
                startLogin();
            }
        });
    }

    /**
     * Listeners are attached only after the login check passes, so the buttons do nothing before
     * then.
     */
    private void setView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                useSystemWallpaper();
                initListener();
            }
        });
    }

    private void useSystemWallpaper() {
    }

    /**
     * Binds all views and configures the two lists. Adapters are created here but attached only
     * later in dismissProgressUI. This runs before any callback can touch these fields.
     */
    private void initView(){
        layoutMain  = (RelativeLayout) findViewById(R.id.layoutMain);
        progressBar = findViewById(R.id.progressBar);
        layoutUserInfo = findViewById(R.id.layoutUserInfo);
        btnMore = (Button) layoutUserInfo.findViewById(R.id.btnMore);
        txtAccountName = (TextView) layoutUserInfo.findViewById(R.id.txtAccountName);
        txtNickName = (TextView) layoutUserInfo.findViewById(R.id.txtNickName);
        View layout4Items = findViewById(R.id.layout4Items);
        btnOrderRecord = (RelativeLayout) layout4Items.findViewById(R.id.btnOrderRecord);
        btnVoiceOrderRecord = (RelativeLayout) layout4Items.findViewById(R.id.btnVoiceOrderRecord);
        btnRenew = (RelativeLayout) layout4Items.findViewById(R.id.btnRenew);
        btnLogOut = (RelativeLayout) layout4Items.findViewById(R.id.btnLogOut);
        // The voice order button is hidden unless the voice record property is 1.
        if (hasMorVoiceBtn == false) btnVoiceOrderRecord.setVisibility(View.GONE);
        layout4Items.setVisibility(View.VISIBLE);
        // For one site tag, the more button, which opens profile editing, is hidden.
        if (site.contains("TENCENT"))
            btnMore.setVisibility(View.GONE);

        imgUserIcon = (ImageView) findViewById(R.id.imgUserIcon) ;
        imgUserVIPIcon = (ImageView) findViewById(R.id.imgUserVIPIcon) ;
        myRightsLayout = (LinearLayout) findViewById(R.id.myRightLayout) ;
        memberRightsLayout = (LinearLayout) findViewById(R.id.memberRightLayout) ;
        myRightsListView = (RecyclerView) findViewById(R.id.myRightList) ;
        myRightsListView.setHasFixedSize(true);
        // My rights use a three-column vertical grid that snaps the focused item to the center.
        SnappyGridLayoutManager mSnappyGridLayoutManager = new SnappyGridLayoutManager(
                this, 3,LinearLayoutManager.VERTICAL,false);
        mSnappyGridLayoutManager.setSnapType(SnapType.CENTER);
        // A change animation time of 0 makes notifyItemChanged redraw rows at once.
        myRightsListView.getItemAnimator().setChangeDuration(0);
        myRightsListView.setLayoutManager(mSnappyGridLayoutManager);
        memberRightsListView = (RecyclerView) findViewById(R.id.memberRightList) ;
        memberRightsListView.setHasFixedSize(true);
        memberRightsListView.getItemAnimator().setChangeDuration(0);
        // Member rights scroll horizontally in a single row.
        memberRightsListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        myRightsAdapter = new MyRightsRecyclerViewAdapter(context) ;
        myRightsAdapter.setCallBack(mMyRightsCallBack);
        memberRightsAdapter = new MyRightsRecyclerViewAdapter(context) ;
        memberRightsAdapter.setCallBack(mMemberRightsCallBack);

        mScrollView = (ScrollView) findViewById(R.id.layoutScrollview);
        layoutChild = (RelativeLayout) findViewById(R.id.layoutChild);


    }

    /**
     * Attaches this activity as click and focus listener to the fixed buttons. The voice button
     * gets them only when it is shown.
     */
    private void initListener(){
        btnOrderRecord.setOnClickListener(this);
        btnRenew.setOnClickListener(this);
        btnLogOut.setOnClickListener(this);
        btnMore.setOnClickListener(this);

        btnMore.setOnFocusChangeListener(this);
        btnOrderRecord.setOnFocusChangeListener(this);
        btnRenew.setOnFocusChangeListener(this);
        btnLogOut.setOnFocusChangeListener(this);
        if (hasMorVoiceBtn == true) {
            btnVoiceOrderRecord.setOnClickListener(this);
            btnVoiceOrderRecord.setOnFocusChangeListener(this);
        }
    }

    private void initData(){
        querySharpAccountData();
    }

    /**
     * Shows the progress bar and starts the token, login status and rights chain. Also used to
     * refresh after the free VIP dialog.
     */
    private void querySharpAccountData(){
        showProgressUI();

        updateAccountUsedAccessToken() ;
    }
    /**
     * Posted so it can be called from callback threads.
     */
    private void showProgressUI(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Gets an access token and checks the server login with it; success queries device rights. The
     * four named failure statuses each run a local logout followed by a matching dialog. Any other
     * failure still loads rights and toasts the root cause. If no token is returned, the error is
     * toasted and the activity finishes.
     */
    protected void updateAccountUsedAccessToken(){

            //use first access token
            Account.getInstance().asyncGetAccessToken(context, new IAccessTokenCallBack() {
                @Override
                public void onAccessTokenPrepared(String accessToken) {

                    if (isFinishing()) return;

                    Account.getInstance().asyncGetLoginStatus_v2(context,"", accessToken,new ISignInToServerCallBack() {
                        @Override
                        public void onResponseLoginStatus(boolean response, String status, String rootCause) {

                            if (isFinishing()) return;

                            if(response) {
                                updateDeviceRights();
                            }else{
                                LogUtil.d("GetLoginStatus Fail,RootCause = " + rootCause);
                                if("TokenExpired".equalsIgnoreCase(status)){
                                    LogUtil.d("Error ----- TokenExpired");
                                    localLogOutCauseTokenExpired() ;
                                }else if("LoginFailure".equalsIgnoreCase(status)){
                                    LogUtil.d("Error ----- Server LoginFailure");
                                    localLogOutCauseServerlogout() ;
                                }else if("AccountForbid".equalsIgnoreCase(status)){
                                    LogUtil.d("Error ----- Server AccountForbid");
                                    localLogOutCauseAccountForbiden() ;
                                }else if("AccountLimited".equalsIgnoreCase(status)){
                                    LogUtil.d("Error ----- Server AccountLimited");
                                    localLogOutCauseAccountLimited() ;
                                }else{
                                    // Unknown failures do not block the screen: rights are loaded
                                    // anyway and the message is shown.
                                    updateDeviceRights();
                                    FxcToast.makeText(context, rootCause, false).show();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(String errstring) {

                    if (isFinishing()) return;

                    LogUtil.d("GetAccessToken Fail,RootCause = " + errstring);
                    FxcToast.makeText(AccountManagerActivity.this.getBaseContext(), errstring, false).show();
                    finish();
                }
            });
    }

    /**
     * Replaces mLocalAccountData with the stored account and refreshes the UI. Then, depending on
     * the site tag, it starts one of the two member row 0 refreshes. An error is only logged,
     * leaving progress and data as they were.
     */
    private void obtainLocalAccountData() {
        Account.getInstance().asyncGetLocalAccountData(context, new IGetLocalAccountDataCallBack() {
            @Override
            public void onAccountDataPrepared(AccountDB accountDB) {

                if (isFinishing()) return;
                mLocalAccountData = accountDB;

                updateAccountUI();
                // Only one of the two refreshes runs; for other tags row 0 keeps the seeded text.
                if(site.contains("IQIYI")) {
                    updateIqiyiGiftVip();
                }else if(site.contains("ALI")) {
                    updateCIBNVip();
                }
            }

            @Override
            public void onError(String errstring) {
                if (isFinishing()) return;

                LogUtil.d("obtainLocalAccountData Fail,RootCause = " + errstring);
            }
        });
    }

    /**
     * Order matters: the name and badge come first, then the grid is rebuilt from the current
     * data. The member list is seeded and handed to its adapter, and dismissProgressUI then
     * attaches adapters and shows the layouts.
     */
    private void updateAccountUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setUserName();
                setUserRightsText();
                updateRightsData();
                updateMemberRightsStatus();
                dismissProgressUI();
            }
        });
    }

    /**
     * Picks the display name by priority: a masked account number, else the account name, else the
     * nickname. Masking keeps characters 0 to 2 and everything from index 7, with the phonemark
     * string between them. So abcdefghijk becomes abc, the mark, then hijk; the number needs at
     * least seven characters.
     */
    private void setUserName() {
        LogUtil.d("getAccountNumber:" + mLocalAccountData.getAccountNumber() + "mLocalAccountData.getNickname():" + mLocalAccountData.getNickname() +
                ",mLocalAccountData.getGitvCode():" + mLocalAccountData.getGitvCode());
        if (!TextUtils.isEmpty(mLocalAccountData.getAccountNumber())) {
            String mAccountNumber = mLocalAccountData.getAccountNumber() ;
            mAccountNumber = mAccountNumber.substring(0, 3) + getString(R.string.phonemark) + mAccountNumber.substring(7, mAccountNumber.length()) ;
            txtNickName.setText(mAccountNumber);
            txtNickName.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(mLocalAccountData.getAccountName())){
            txtNickName.setText(mLocalAccountData.getAccountName());
        }else if (!TextUtils.isEmpty(mLocalAccountData.getNickname())){
            txtNickName.setText(mLocalAccountData.getNickname());
        }
        // The code line is shown unless the code is empty or the literal text null, in which case
        // the line is hidden.
        if (!TextUtils.isEmpty(mLocalAccountData.getGitvCode()) && !mLocalAccountData.getGitvCode().equals("null")){
            txtAccountName.setText(getResources().getString(R.string.account_gitv_code)+" "+mLocalAccountData.getGitvCode());
        }else
            txtAccountName.setVisibility(View.GONE);
    }

    /**
     * Loads the avatar with Glide and picks the VIP badge. Account VIP status 1 or 2 shows a large
     * badge for one site tag and a status-specific small badge elsewhere. With no account status,
     * device VIP status 1 swaps the avatar background and shows the badge view. With neither, the
     * raw account number replaces the masked name from setUserName and the code line is hidden.
     */
    @SuppressLint("SetTextI18n")
    private void setUserRightsText() {

        // Hidden first so each refresh starts with no badge; only the branches below show it
        // again.
        imgUserVIPIcon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mLocalAccountData.getHeadimgurl())){
            LogUtil.d("getHeadimgurl = " + mLocalAccountData.getHeadimgurl());

            RequestOptions options = RequestOptions.circleCropTransform().placeholder(R.drawable.img_accountpic);
            // The avatar is circle-cropped with a placeholder, and a 0.1 thumbnail shows a
            // low-resolution copy while the full image loads.
            GlideApp.with(context).load(mLocalAccountData.getHeadimgurl()).apply(options).thumbnail(0.1f).into(imgUserIcon);
        }

        if (!TextUtils.isEmpty(mLocalAccountData.getVIPAccountStatus())) {
            if(mLocalAccountData.getVIPAccountStatus().equalsIgnoreCase("1")){
                if(site.contains("IQIYI")) {
                    imgUserVIPIcon.setBackgroundResource(R.drawable.img_vipframe_normal_vip_large);
                    imgUserVIPIcon.setVisibility(View.VISIBLE);
                }else{
                    imgUserVIPIcon.setBackgroundResource(R.drawable.img_vipframe_vip_small);
                    imgUserVIPIcon.setVisibility(View.VISIBLE);
                }
            }else if(mLocalAccountData.getVIPAccountStatus().equalsIgnoreCase("2")){
                if(site.contains("IQIYI")) {
                    imgUserVIPIcon.setBackgroundResource(R.drawable.img_vipframe_normal_vip_large);
                    imgUserVIPIcon.setVisibility(View.VISIBLE);
                }else{
                    imgUserVIPIcon.setBackgroundResource(R.drawable.img_vipframe_vvip_small);
                    imgUserVIPIcon.setVisibility(View.VISIBLE);
                }
            }
        }else if (!TextUtils.isEmpty(mLocalAccountData.getVIPDeviceStatus())
                && mLocalAccountData.getVIPDeviceStatus().equalsIgnoreCase("1")) {
            imgUserIcon.setBackgroundResource(R.drawable.img_accountpic_vip);
            imgUserVIPIcon.setVisibility(View.VISIBLE);
        }else{
            if(!TextUtils.isEmpty(mLocalAccountData.getAccountNumber())){
                txtNickName.setText(mLocalAccountData.getAccountNumber());
                txtAccountName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns a millisecond string into a formatted date through Utils. An empty source yields the
     * question-mark placeholder, and non-numeric input throws NumberFormatException.
     */
    private String regulateExprieTime(String source) {
        if (TextUtils.isEmpty(source)) return "????/??/??";
        else {
            Date d = new Date(Long.parseLong(source));
            Timestamp ts = new Timestamp(d.getTime());
            ts = Utils.calculateDayTime(ts, 0);
            return Utils.getFormatDate(ts, " yyyy\u5e74MM\u6708dd\u65e5");
        }
    }

    /**
     * Hides progress and shows the user info. Each adapter is attached, and its layout shown, only
     * while that layout is not shown, so after onNewIntent hides them they are attached again.
     * Focus goes to my rights only on the first load; then firstCreate is cleared so onResume
     * starts refreshing.
     */
    private void dismissProgressUI(){
          progressBar.setVisibility(View.GONE);
          layoutUserInfo.setVisibility(View.VISIBLE);

          if(!myRightsLayout.isShown()) {
              myRightsListView.setAdapter(myRightsAdapter);
              myRightsLayout.setVisibility(View.VISIBLE);
          }

        if(firstCreate){
              firstCreate = false ;
              myRightsLayout.requestFocus();
          }

        // Member rights stay hidden for two site tags.
        if (!site.contains("BESTV")) {
            if(!site.contains("MGTV")) {
                if (!memberRightsLayout.isShown()) {
                    memberRightsListView.setAdapter(memberRightsAdapter);
                    memberRightsLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Same local logout as localLogOut, but success shows the token-expired dialog, whose action
     * opens the login page.
     */
    private void localLogOutCauseTokenExpired() {
        {
            Account.getInstance().asyncSetLocalLoginOut(context, new ILocalLogOutCallBack() {
                @Override
                public void onLocalLogOutStatus(boolean status) {

                    if (isFinishing()) return;

                    showProgressBar(false);

                    if (status) {
                        showTokenExpiredLocalLogOutSuccessDlg();
                    }
                    LogUtil.d(String.format("onLocalLogOutStatus status = %s", status));
                }

                @Override
                public void onError(String errstring) {

                    if (isFinishing()) return;

                    LogUtil.d(String.format("LocalLogOut Fail, RootCause = %s", errstring));
                }
            });
        }
    }

    /**
     * Local logout for the LoginFailure status. Success shows the server logout dialog, which
     * leads to login.
     */
    private void localLogOutCauseServerlogout() {
        {
            Account.getInstance().asyncSetLocalLoginOut(context, new ILocalLogOutCallBack() {
                @Override
                public void onLocalLogOutStatus(boolean status) {

                    if (isFinishing()) return;

                    showProgressBar(false);
                    if (status) {

                        showServerLogoutLocalLogOutSuccessDlg();

                    }
                    LogUtil.d(String.format("onLocalLogOutStatus status = %s", status));
                }

                @Override
                public void onError(String errstring) {

                    if (isFinishing()) return;

                    LogUtil.d(String.format("LocalLogOut Fail, RootCause = %s", errstring));
                }
            });
        }
    }

    /**
     * Local logout for a forbidden account. Success shows a verify dialog whose button finishes
     * the activity instead of opening login.
     */
    private void localLogOutCauseAccountForbiden() {
        {
            Account.getInstance().asyncSetLocalLoginOut(context, new ILocalLogOutCallBack() {
                @Override
                public void onLocalLogOutStatus(boolean status) {

                    if (isFinishing()) return;


                    showProgressBar(false);
                    if (status) {

                        showAccountForbidenDialog();
                    }
                    LogUtil.d(String.format("onLocalLogOutStatus status = %s", status));
                }

                @Override
                public void onError(String errstring) {

                    if (isFinishing()) return;

                    LogUtil.d(String.format("LocalLogOut Fail, RootCause = %s", errstring));
                }
            });
        }
    }

    /**
     * Local logout for a limited account. It ends like the forbidden case but uses the limited
     * text.
     */
    private void localLogOutCauseAccountLimited() {
        {
            Account.getInstance().asyncSetLocalLoginOut(context, new ILocalLogOutCallBack() {
                @Override
                public void onLocalLogOutStatus(boolean status) {

                    if (isFinishing()) return;


                    showProgressBar(false);
                    if (status) {

                        showAccountLimitedDialog();
                    }
                    LogUtil.d(String.format("onLocalLogOutStatus status = %s", status));
                }

                @Override
                public void onError(String errstring) {

                    if (isFinishing()) return;

                    LogUtil.d(String.format("LocalLogOut Fail, RootCause = %s", errstring));
                }
            });
        }
    }

    private void showTokenExpiredLocalLogOutSuccessDlg() {
        // Posted to the UI thread because the logout callback may run elsewhere. The dialog is
        // stored for onStop.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTokenExpiredLogOutDlg = new TokenExpiredLogOutDlg(context, new TokenExpiredLogOutDlg.PriorityListener() {
                    @Override
                    public void startLoginPage() {
                        startLogin();
                    }
                });
                mTokenExpiredLogOutDlg.show();
            }
        });
    }

    private void showServerLogoutLocalLogOutSuccessDlg() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mServerLogOutDlg = new ServerLogOutDlg(context, new ServerLogOutDlg.PriorityListener() {
                    @Override
                    public void startLoginPage() {
                        startLogin();
                    }
                });
                mServerLogOutDlg.show();
            }
        });
    }

    private void showAccountForbidenDialog() {

        // The message is read before posting, so the runnable only builds and shows the dialog.
        // Its button finishes the activity; cancel does nothing.
        final String errorMsg = getResources().getString(R.string.account_disable_text);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AccountVerifyDlg dlg2 = new AccountVerifyDlg(context, errorMsg, new BaseHintDlg.PriorityListener() {
                    @Override
                    public void ResponseBtnClick(boolean result) {
                        finish();
                    }

                    @Override
                    public void ResponseCancel() {
                    }
                });
                dlg2.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);//opens the class on top of everything
                dlg2.show();
            }
        });
    }

    private void showAccountLimitedDialog() {

        final String errorMsg = getResources().getString(R.string.account_limited_text);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AccountVerifyDlg dlg2 = new AccountVerifyDlg(context, errorMsg, new BaseHintDlg.PriorityListener() {
                    @Override
                    public void ResponseBtnClick(boolean result) {
                            finish();
                    }

                    @Override
                    public void ResponseCancel() {
                    }
                });
                dlg2.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);//opens the class on top of everything
                dlg2.show();
            }
        });
    }

    /**
     * Opens the manual login screen, tagged with this class's simple name as FromActivity. It then
     * finishes this activity with the transition animation turned off. Posted to the UI thread
     * because callers run in callbacks.
     */
    private void startLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent_manualLogin = new Intent("com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN") ;
                intent_manualLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle mBundle = new Bundle() ;
                mBundle.putString("FromActivity", AccountManagerActivity.class.getSimpleName());
                intent_manualLogin.putExtras(mBundle);
                startActivity(intent_manualLogin);
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Both directions are posted to the UI thread so callbacks on other threads can call it.
     */
    private void showProgressBar(final boolean visible) {
        if(visible) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Asks the server to grant service rights. Success sets checkFreeVip and saves 1 under the
     * checkFreeVip preference; failure logs the cause. Either way, progress is hidden and the free
     * VIP dialog reports the result.
     */
    private void obtainServiceRights() {
        {
            Account.getInstance().asyncObtainServiceRights(context, new IObtainServiceRightsCallBack() {
                @Override
                public void onResponseObtainServiceRights(boolean response, String status, String rootCause) {
                    if (isFinishing()) return;

                    if (response) {
                       checkFreeVip = true;
                        SharedPreferenceUtil.getInstance(AccountManagerActivity.this).saveSharedPreference("checkFreeVip", 1);
                    } else {
                        LogUtil.d("ObtainServiceRights Fail,RootCause = " + rootCause);
                    }

                    showProgressBar(false);

                    openGetFreeDlg(response, rootCause);

                }
            });
        }

    }

    /**
     * Shows the free VIP result. If the dialog asks for a refresh, the whole account and rights
     * chain reruns through querySharpAccountData.
     */
    private void openGetFreeDlg(final boolean isSuccess, final String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PopupGetFreeVipDlg  dlg = new PopupGetFreeVipDlg(context, new PopupGetFreeVipDlg.PriorityListener() {
                    @Override
                    public void refreshAccountUI(boolean isRefreshUI) {
                        LogUtil.d("isRefreshUI = " + isRefreshUI);
                        if(isRefreshUI) {
                            querySharpAccountData();
                        }
                    }
                }) ;
                dlg.setObtainFreeVip(isSuccess, message);
                dlg.show();
            }
        });
    }

    /**
     * Queries device rights from the server; on success the rootCause argument carries the
     * response JSON. That JSON is parsed into the lists, the flag is set, and local account data
     * is reloaded to draw the grid. On failure the cause is toasted and the activity finishes.
     */
    private void updateDeviceRights(){
        {
            Account.getInstance().asyncQueryDeviceRights(context, new IQueryDeviceRightsCallBack() {
                @Override
                public void onResponseQueryDeviceRights(boolean response, String status, String rootCause) {
                    if (isFinishing()) return;

                    if (response) {

                        // Must be set before obtainLocalAccountData, whose UI update rebuilds the
                        // grid only while this flag is true.
                        mUpdateDeviceRights = true ;
                        updateListData(rootCause);

                        obtainLocalAccountData();

                        LogUtil.d("QueryDeviceRight Success,Status = " + status);
                    } else {
                        FxcToast.makeText(AccountManagerActivity.this.getBaseContext(),rootCause,false).show();
                        LogUtil.d("QueryDeviceRights Fail,RootCause = " + rootCause);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the grid only when mUpdateDeviceRights is set, clearing it first, so plain resumes
     * leave the grid as it is. One site tag gets two VIP rows (titles 8 and 10), others one (title
     * 1). Missing or expired rights show rightsnoOpen when isNewAccount is 1 and rightsnoData6
     * otherwise, with button 5. Live rights show their remaining time with button 1.
     */
    private void updateRightsData(){
        LogUtil.d("updateRightData ");
        if(mUpdateDeviceRights){
            mUpdateDeviceRights = false ;

            myRightsList.clear();
            // Argument 2 reads the Diamond expiry field and 1 the ordinary one, each weighed
            // against the device VIP expiry. Each call also rewrites VIPbindTime.
            String videoVip = getVideoVIPRights("2");
            String videoOvip = getVideoVIPRights("1");
            String videoTvbc = getTvbcVideoVIPRights();
            LogUtil.d("mTvbcVipRights:"+videoTvbc);
            if (site.contains("IQIYI")) {

                if(TextUtils.isEmpty(videoOvip)){
                    if(mLocalAccountData.getIsNewAccount().equals("1")){
                        myRightsList.add(new RightDM("MYRIGHTS",
                                getResources().getString(R.string.rightsTitle8),
                                getResources().getString(R.string.rightsnoOpen),
                                getString(R.string.rightsbutton5)));
                    }else {
                        myRightsList.add(new RightDM("MYRIGHTS",
                                getResources().getString(R.string.rightsTitle8),
                                getResources().getString(R.string.rightsnoData6),
                                getString(R.string.rightsbutton5)));
                    }
                }else {
                    if (!TextUtils.isEmpty(videoVip)) {

                        // Equal texts are treated like the empty case. Example: a device expiry
                        // later than both account expiries makes types 1 and 2 return the same
                        // device date, so the row shows not-open or expired.
                        if (videoVip.equals(videoOvip)) {

                            if (mLocalAccountData.getIsNewAccount().equals("1")) {
                                myRightsList.add(new RightDM("MYRIGHTS",
                                        getResources().getString(R.string.rightsTitle8),
                                        getResources().getString(R.string.rightsnoOpen),
                                        getString(R.string.rightsbutton5)));
                            } else {
                                myRightsList.add(new RightDM("MYRIGHTS",
                                        getResources().getString(R.string.rightsTitle8),
                                        getResources().getString(R.string.rightsnoData6),
                                        getString(R.string.rightsbutton5)));
                            }
                        } else {
                            myRightsList.add(new RightDM("MYRIGHTS",
                                    getResources().getString(R.string.rightsTitle8),
                                    getVideoVIPRights("1"),
                                    getString(R.string.rightsbutton1)));
                        }
                    } else {
                        myRightsList.add(new RightDM("MYRIGHTS",
                                getResources().getString(R.string.rightsTitle8),
                                getVideoVIPRights("1"),
                                getString(R.string.rightsbutton1)));
                    }
                }
                if (TextUtils.isEmpty(videoTvbc)) {  // no Tvbc vip
                    if(mLocalAccountData.getIsNewAccount().equals("1")){
                        myRightsList.add(new RightDM("MYRIGHTS",
                                getResources().getString(R.string.rightsTitle10),
                                getResources().getString(R.string.rightsnoOpen),
                                getString(R.string.rightsbutton5)));
                    }else {
                        myRightsList.add(new RightDM("MYRIGHTS",
                                getResources().getString(R.string.rightsTitle10),
                                getResources().getString(R.string.rightsnoData6),
                                getString(R.string.rightsbutton5)));
                    }
                } else { // has Tvbc vip
                    myRightsList.add(new RightDM("MYRIGHTS",
                            getResources().getString(R.string.rightsTitle10),
                            getTvbcVideoVIPRights(),
                            getString(R.string.rightsbutton1)));
                }
            }else{  // other
                if(TextUtils.isEmpty(getVideoVIPRights("1"))){
                    if(mLocalAccountData.getIsNewAccount().equals("1")){
                        myRightsList.add(new RightDM("MYRIGHTS",
                                getResources().getString(R.string.rightsTitle1),
                                getResources().getString(R.string.rightsnoOpen),
                                getString(R.string.rightsbutton5)));
                    }else {
                        myRightsList.add(new RightDM("MYRIGHTS",
                                getResources().getString(R.string.rightsTitle1),
                                getResources().getString(R.string.rightsnoData6),
                                getString(R.string.rightsbutton5)));
                    }
                }else{
                    myRightsList.add(new RightDM("MYRIGHTS",
                            getResources().getString(R.string.rightsTitle1),
                            getVideoVIPRights("1"),
                            getString(R.string.rightsbutton1)));
                }
            }

            // Shows the count of order rights, for example 2 when two CD rights came back. With
            // none, it shows the no-order text and button 4.
            if(mOrderList.size()>0){
                myRightsList.add(new RightDM("MYRIGHTS",
                        getResources().getString(R.string.rightsTitle2),
                        String.valueOf(mOrderList.size()),
                        getString(R.string.rightsbutton2)));
            }else{
                myRightsList.add(new RightDM("MYRIGHTS",
                        getResources().getString(R.string.rightsTitle2),
                        getResources().getString(R.string.rightsnoOlder),
                        getString(R.string.rightsbutton4)));
            }

            // One site tag adds a title 4 row with the fixed text 7 when any package type 3 right
            // exists.
            if(site.contains("BESTV")){
                if(mNBAList.size()>0){
                    myRightsList.add(new RightDM("MYRIGHTS",
                            getResources().getString(R.string.rightsTitle4),
                            "7",
                            getString(R.string.rightsbutton1)));
                }else{
                    myRightsList.add(new RightDM("MYRIGHTS",
                            getResources().getString(R.string.rightsTitle4),
                            getResources().getString(R.string.rightsnoOpen),
                            getString(R.string.rightsbutton5)));
                }
            }

            myRightsAdapter.setMyRightsData(myRightsList);
            // Refreshes the first five positions in place, covering every row built above.
            myRightsAdapter.notifyItemRangeChanged(0,5);

        }
    }

    /**
     * Fetches the gift VIP state and writes it into member row 0. A success status of A00000 has
     * its rootCause parsed as JSON, and data.gift_receive_time is used. When that is the zero-day
     * value, the gift_data entries of type 2 supply it instead, with the last one winning. Any
     * other outcome empties the time.
     */
    private void updateIqiyiGiftVip(){
        {
            Account.getInstance().asyncIqiyiGiftVip(context, new IIqiyiGiftVipCallBack() {
                JSONObject jsonObject = null;
                @Override
                public void onResponseIqiyiGiftVip(boolean response, String status, String rootCause) {
                    LogUtil.d("------onResponseIqiyiGiftVip, status = " + status + ", msg = " + rootCause);
                    if (response) {
                        if(status.equalsIgnoreCase("A00000")) {
                            try {
                                jsonObject = new JSONObject(rootCause);
                                JSONObject dataobject = jsonObject.getJSONObject("data");
                                mIqiyiGiftVipTime = dataobject.getString("gift_receive_time");

                                if (mIqiyiGiftVipTime.equals("0天")){
                                    JSONArray giftdataobject = dataobject.getJSONArray("gift_data");
                                    for (int i= 0;  i< giftdataobject.length(); i++){
                                        JSONObject object = giftdataobject.getJSONObject(i);
                                        if (object.getInt("gift_receive_type") == 2){
                                            mIqiyiGiftVipTime = giftdataobject.getJSONObject(i).getString("gift_receive_time");
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            mIqiyiGiftVipTime = "";
                        }
                    }else{
                        mIqiyiGiftVipTime = "";

                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A time is shown without its day unit suffix. With no time, row 0
                            // shows the no-VIP text and a bound account lookup follows. Row 0 must
                            // already exist from updateMemberRightsStatus.
                            if(!TextUtils.isEmpty(mIqiyiGiftVipTime)) {
                                memberRightsList.get(0).mData = mIqiyiGiftVipTime.replace("天", "");
                                memberRightsList.get(0).mNote = getString(R.string.rightsnoData3);
                            }else {
                                memberRightsList.get(0).mData = getResources().getString(R.string.rightsnoIqiyiVIP);
                                memberRightsList.get(0).mNote = getString(R.string.rightsnoData3);
                                checkIqiyiBindAccount();
                            }
                            memberRightsAdapter.notifyItemChanged(0);
                        }
                    });
                }
            });
        }
    }

    /**
     * Scans the gift present history for entries with status 0 and a non-empty take time that
     * Utils.IsAutoGetIqiyiFreeVip accepts. The take mobile of the last match becomes
     * VIPBindAccount and is shown in row 0 with no note. A failed response changes nothing.
     */
    private void checkIqiyiBindAccount(){
        {
            Account.getInstance().asyncPresentHistory(context, new IPresentHistoryCallBack() {
                JSONObject jsonObject = null;
                @Override
                public void onResponsePresentHistoryCall(boolean response, String rootCause) {
                    LogUtil.d("------onResponsePresentHistoryCall, response = " + response + ", msg = " + rootCause);
                    if (response) {
                        try {
                            SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            PresentHistory mPresentHistory = new Gson().fromJson(rootCause, PresentHistory.class);
                            if(mPresentHistory.getData() == null){
                                LogUtil.d("------mPresentHistory, getData = null ");
                            }
                            if(mPresentHistory.getData().getHistory() == null){
                                LogUtil.d("------mPresentHistory, getHistory = null ");
                            }
                            for(int i = 0; i < mPresentHistory.getData().getHistory().size(); i++){
                                if(mPresentHistory.getData().getHistory().get(i).getStatus() == 0
                                        && !TextUtils.isEmpty(mPresentHistory.getData().getHistory().get(i).getTakeTime())
                                        && Utils.IsAutoGetIqiyiFreeVip(mPresentHistory.getData().getHistory().get(i).getTakeTime())){
                                    VIPBindAccount = mPresentHistory.getData().getHistory().get(i).getTakeMobile();
                                    LogUtil.d("VIPBindAccount = " + VIPBindAccount);
                                }
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(VIPBindAccount)) {
                                        memberRightsList.get(0).mData = VIPBindAccount;
                                        memberRightsList.get(0).mNote = "";
                                    } else {
                                        memberRightsList.get(0).mData = getResources().getString(R.string.rightsnoIqiyiVIP);
                                        memberRightsList.get(0).mNote = getString(R.string.rightsnoData3);
                                    }
                                    memberRightsAdapter.notifyItemChanged(0);
                                }
                            });
                        } catch (Exception e) {
                            // Any parse or access failure ends here, and row 0 keeps the text set
                            // by updateIqiyiGiftVip.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Seeds member row 0 with the no-VIP text, under title 3 for one site tag and title 6 for
     * others. It does so only when the list is empty, so later row 0 edits survive resumes. Two
     * tags get no member rights and return before the adapter receives data.
     */
    private void updateMemberRightsStatus(){
            if (site.contains("BESTV")) {
                return;
            }else if (site.contains("MGTV")) {
                return;
            } else if (site.contains("IQIYI")) {
                if (memberRightsList.isEmpty()) {
                    memberRightsList.add(new RightDM("MEMBERRIGHTS",
                            getResources().getString(R.string.rightsTitle3),
                            getResources().getString(R.string.rightsnoIqiyiVIP),
                            getString(R.string.rightsnoData3)));
                }
            } else {
                if (memberRightsList.isEmpty()) {
                    memberRightsList.add(new RightDM("MEMBERRIGHTS",
                            getResources().getString(R.string.rightsTitle6),
                            getResources().getString(R.string.rightsnoIqiyiVIP),
                            getString(R.string.rightsnoData3)));
                }
            }

            memberRightsAdapter.setMyRightsData(memberRightsList);
    }

    /**
     * Reads FromActivity from the launch extras; it stays empty when there are no extras.
     */
    private void initBundleData(){
        Bundle mBundle = getIntent() .getExtras() ;
        if(mBundle != null){
            FromActivity = mBundle.getString("FromActivity","");
        }
    }

    //update mVipList, mNBAList, mSignRightList, mDeviceVipList and mOrderList
    private void updateListData(String result){
        // The same JSON is parsed once for the VIP and sign lists and again for orders and images.
        String vipListStr = result ;
        updateVipList(vipListStr);
        updateOrderList(vipListStr);
    }
    /**
     * Clears and refills the VIP, package type 3 and sign lists from the account rights. Package
     * type 1 goes to mVipList, type 3 to mNBAList, and other types are dropped. Device VIP rights
     * are appended to mDeviceVipList. A parse or null failure is caught, leaving whatever was
     * added before it.
     */
    private void updateVipList(String result){
        mVipList.clear();
        mNBAList.clear();
        mSignRightList.clear();
        try {
            QueryDeviceRights deviceRights = new Gson().fromJson(result, QueryDeviceRights.class);

            if (!deviceRights.getData().getAccountRights().getVipRights().isEmpty()) {
                for (int i = 0; i < deviceRights.getData().getAccountRights().getVipRights().size(); i++) {
                    final VipRight temp = deviceRights.getData().getAccountRights().getVipRights().get(i);
                    if (temp.getPackageType() == 1) {
                        mVipList.add(temp);
                    } else if (temp.getPackageType() == 3) {
                        mNBAList.add(temp);
                    }
                }
            }
            if (!deviceRights.getData().getAccountRights().getSignRights().isEmpty()) { // 签约
                mSignRightList.addAll(deviceRights.getData().getAccountRights().getSignRights());
            }

            if (!deviceRights.getData().getDeviceRights().getVipRights().isEmpty()) {
                mDeviceVipList.addAll(deviceRights.getData().getDeviceRights().getVipRights());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Refills mOrderList from the account CD rights. mSignRightImg is replaced only when the
     * response carries an image block.
     */
    private void updateOrderList(String result){
        mOrderList.clear();
        try {
            QueryDeviceRights deviceRights = new Gson().fromJson(result, QueryDeviceRights.class);
            if (deviceRights.getData().getAccountRights().getCDRights().size() != 0) {
                mOrderList.addAll(deviceRights.getData().getAccountRights().getCDRights());
            }
            if(deviceRights.getData().getAccountRights().getImg()!=null){
                mSignRightImg=deviceRights.getData().getAccountRights().getImg();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the remaining time for the later of the chosen account expiry and the device expiry.
     * Account expiry is read only when the account VIP status is non-empty; device expiry only
     * when the device status is 1. Both zero gives an empty string and an empty VIPbindTime;
     * otherwise VIPbindTime comes from the account expiry through formatBindTime. Example: account
     * 5 days ahead and device 2 days ahead gives 5.
     */
    @SuppressLint("SetTextI18n")
    private String getVideoVIPRights(String type){
        Long temp1 = 0L ;
        Long temp2 = 0L ;
        if (!TextUtils.isEmpty(mLocalAccountData.getVIPAccountStatus())) {

            if(type.equals("1")) {
                if (!TextUtils.isEmpty((mLocalAccountData.getVIPAccountExpire()))) {
                    temp1 = Long.parseLong(mLocalAccountData.getVIPAccountExpire());
                }
            }else if(type.equals("2")){
                if (!TextUtils.isEmpty((mLocalAccountData.getDiamondVIPAccountExpire()))) {

                        temp1 = Long.parseLong(mLocalAccountData.getDiamondVIPAccountExpire());



                }
            }

        }

        if (!TextUtils.isEmpty(mLocalAccountData.getVIPDeviceStatus())) {
            if (mLocalAccountData.getVIPDeviceStatus().equalsIgnoreCase("1")) {
                temp2 = Long.parseLong(mLocalAccountData.getVIPDeviceExpire());
            }
        }
        String result = "" ;
        if(temp1 ==0 && temp2 == 0){
            result =  "" ;
            VIPbindTime = "";
        }else if(temp1 > temp2){
            result =  formatExprieTime(temp1) ;
            VIPbindTime = formatBindTime(temp1);
        }else{
            result =  formatExprieTime(temp2) ;
            VIPbindTime = formatBindTime(temp1);
        }
        return result ;
    }

    /**
     * Like getVideoVIPRights, but uses the Tvbc account expiry alone; a zero or missing expiry
     * gives an empty string.
     */
    private String getTvbcVideoVIPRights(){
        Long temp1 = 0L ;

        if (!TextUtils.isEmpty(mLocalAccountData.getTvbcVIPAccountStatus())) {

                if (!TextUtils.isEmpty((mLocalAccountData.getTvbcVIPAccountExpire()))) {
                    temp1 = Long.parseLong(mLocalAccountData.getTvbcVIPAccountExpire());
                }
        }
        LogUtil.d("getTvbcVideoVIPRights account_times:"+temp1);
        String result = "";
        if(temp1 ==0 ){
            result =  "" ;
        }else{
            result =  formatExprieTime(temp1) ;
        }

        return result ;
    }

    /**
     * Converts an expiry in milliseconds to text based on the seconds left. Negative gives the
     * expired string, under seven days the whole number of days, and otherwise a full date.
     * Example: 3 days 5 hours is 277200 seconds, and 277200 / 86400 = 3, so the text is 3.
     * Anything from 0 to 86399 seconds shows 0.
     */
    private String formatExprieTime(Long time){
        long temp = System.currentTimeMillis() ;
        temp = (time - temp) / 1000 ;
        String mExprieTimeString = "" ;
        if(temp < 0) {
            mExprieTimeString = getResources().getString(R.string.rightsnoData6);
        }else if(temp < 7*24*60*60){
            mExprieTimeString =String.valueOf(temp/(24*60*60));
        }else{
            mExprieTimeString =regulateExprieTime(time.toString());
        }
        LogUtil.d("mExprieTimeString："+mExprieTimeString);
        return mExprieTimeString ;
    }

    /**
     * Cancels a pending tip message, then detaches and hides any tip already shown.
     */
    private void clearViewTip(){
        LogUtil.v("clearViewTip");
        mHandler.removeMessages(ACTION_SHOW_VIEW_TIP);
        if (viewTip!=null) {
            viewTip.setTargetView(null);
            viewTip.hide();
        }
    }

    /**
     * Fetches QR code user info with the stored access token and fills member row 0. A login type
     * marks the member account as bound, labelled by its hidden mobile or else its hidden
     * nickname. Bound with a label shows that label; bound without one shows the no-VIP text.
     * Unbound with account VIP status 1 shows the days in VIPbindTime; otherwise the no-VIP text.
     * A failed response leaves row 0 unchanged.
     */
    private void updateCIBNVip(){
        Account.getInstance().asyncGenUserInfoQrcode(getApplicationContext(), mLocalAccountData.getAccessToken(), new IGenUserInfoQrcodeCallBack() {
            @Override
            public void onResponseGenUserInfoQrcode(boolean response, String status, String result) {
                if (response) {
                    GenUserInfoQrcode mQrcode = new Gson().fromJson(result, GenUserInfoQrcode.class);
                    if (mQrcode.getContent().getExtData().getHasLoginType()) {
                        mCIBNVipBind = true;
                        if (!TextUtils.isEmpty(mQrcode.getContent().getExtData().getHiddenMobile())) {
                            VIPBindAccount = mQrcode.getContent().getExtData().getHiddenMobile();
                        } else {
                            VIPBindAccount = mQrcode.getContent().getExtData().getHiddenNickName();
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCIBNVipBind) {
                                if (!TextUtils.isEmpty(VIPBindAccount)) {
                                    memberRightsList.get(0).mData = VIPBindAccount;
                                    memberRightsList.get(0).mNote = "";
                                } else {
                                    memberRightsList.get(0).mData = getResources().getString(R.string.rightsnoIqiyiVIP);
                                    memberRightsList.get(0).mNote = getString(R.string.rightsnoData3);
                                }
                            } else if (!TextUtils.isEmpty(mLocalAccountData.getVIPAccountStatus())
                                    && mLocalAccountData.getVIPAccountStatus().equalsIgnoreCase("1")) {
                                memberRightsList.get(0).mData = VIPbindTime;
                                memberRightsList.get(0).mNote = getString(R.string.rightsnoData3);
                            } else {
                                memberRightsList.get(0).mData = getResources().getString(R.string.rightsnoIqiyiVIP);
                                memberRightsList.get(0).mNote = getString(R.string.rightsnoData3);
                            }
                            memberRightsAdapter.notifyItemChanged(0);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the tip on the view passed in msg.obj. The 100 ms delay set by the focus callback lets
     * a newer focus change cancel it first.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ACTION_SHOW_VIEW_TIP) {
                LogUtil.v("mHandler:ACTION_SHOW_VIEW_TIP");
                View view = (View) msg.obj;
                if (viewTip != null && view != null ) {
                    LogUtil.v("viewTip !=null");
                    try {
                        viewTip.setTargetView(view);
                        viewTip.setText(getResources().getString(R.string.rightsVipViewTip));
                        viewTip.showOnTarget();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Focus on any my-rights item hides the tip and scrolls to the top. On row 0 titled
     * rightsTitle8, a tip is scheduled 100 ms later, replacing any pending one, when the Diamond
     * text is non-empty but the ordinary text is empty. Losing focus from that row clears the tip.
     */
    private MyRightsRecyclerViewAdapter.CallBack mMyRightsCallBack = new MyRightsRecyclerViewAdapter.CallBack() {
        @Override
        public void onFocusChange(View view, boolean hasFocus, int position) {
            if (hasFocus) {
                clearViewTip();
                mScrollView.smoothScrollTo(0,0);
                if (position ==0 && myRightsList.get(position).mTitle.equals(getResources().getString(R.string.rightsTitle8))) {
                    LogUtil.d("tbt for test focus rightsTitle8");
                    if(TextUtils.isEmpty(getVideoVIPRights("2")) == false){
                        if(TextUtils.isEmpty(getVideoVIPRights("1")) == true){

                            if (viewTip == null) {
                                LogUtil.d("viewTip is null");
                                viewTip = new ViewTip(context);
                            }

                            mHandler.removeMessages(ACTION_SHOW_VIEW_TIP);
                            viewTip.setText(getResources().getString(R.string.rightsVipViewTip));
                            Message msg = new Message();
                            msg.what = ACTION_SHOW_VIEW_TIP;
                            msg.obj = view;
                            mHandler.sendMessageDelayed(msg, 100);
                        }
                    }
                }
            }else{
                if (position ==0 && myRightsList.get(position).mTitle.equals(getResources().getString(R.string.rightsTitle8))) {
                    clearViewTip();
                }
            }
        }

        // Finds the clicked row by its layout position and dispatches on its title. Each branch
        // sets mUpdateDeviceRights, so onResume re-queries rights after the opened page returns.
        @Override
        public void onClick(View view) {
            int position = myRightsListView.getChildLayoutPosition(view);
            if (myRightsList.get(position).mTitle.equals(getResources().getString(R.string.rightsTitle1))) {
                LogUtil.d("tbt for test click rightsTitle1");
                mUpdateDeviceRights = true ;
                openPaymentPage("Vip");
            }else if(myRightsList.get(position).mTitle.equals(getResources().getString(R.string.rightsTitle7))){
                mUpdateDeviceRights = true ;
                openPaymentPage("Diamond");
            }else if(myRightsList.get(position).mTitle.equals(getResources().getString(R.string.rightsTitle8))){
                // Opens the Vip payment tab when the Diamond text is empty, the ordinary text is
                // empty, or both texts match. With two different non-empty texts, the click does
                // nothing.
                LogUtil.d("tbt for test click rightsTitle8");
                if(TextUtils.isEmpty(getVideoVIPRights("2"))){
                    mUpdateDeviceRights = true ;
                    openPaymentPage("Vip");
                }else{
                    if(TextUtils.isEmpty(getVideoVIPRights("1"))) {
                        mUpdateDeviceRights = true;
                        openPaymentPage("Vip");
                    }else if(getVideoVIPRights("2").equals(getVideoVIPRights("1"))){
                        mUpdateDeviceRights = true;
                        openPaymentPage("Vip");
                    }
                }
            }else if(myRightsList.get(position).mTitle.equals(getResources().getString(R.string.rightsTitle10))){
                mUpdateDeviceRights = true ;
                openPaymentPage("Tvbc");
            }else if(myRightsList.get(position).mTitle.equals(getResources().getString(R.string.rightsTitle2))){
                mUpdateDeviceRights = true ;
                openMyCDrightsActivityPage();
            }else if(myRightsList.get(position).mTitle.equals(getResources().getString(R.string.rightsTitle9))){
                mUpdateDeviceRights = true ;
                openMyCDrightsActivityPage();
            }else if(myRightsList.get(position).mTitle.equals(getResources().getString(R.string.rightsTitle4))){
                mUpdateDeviceRights = true ;

            }
        }
    } ;

    /**
     * Focusing a member item scrolls down to layoutChild's height, the same position the order
     * record button uses.
     */
    private MyRightsRecyclerViewAdapter.CallBack mMemberRightsCallBack = new MyRightsRecyclerViewAdapter.CallBack() {
        @Override
        public void onFocusChange(View view, boolean hasFocus, int position) {
            if (hasFocus) {
                mScrollView.smoothScrollTo(0,layoutChild.getMeasuredHeight());
            }
        }

        // Title 3 opens the free VIP screen and title 6 the member VIP screen, both marking rights
        // for refresh. Title 5 and any other title do nothing.
        @Override
        public void onClick(View view) {
            int position = memberRightsListView.getChildLayoutPosition(view);
            if (memberRightsList.get(position).mTitle.equals(getResources().getString(R.string.rightsTitle3))) {
                mUpdateDeviceRights = true ;
                showIqyVipDlg();
            } else if (!(memberRightsList.get(position).mTitle.equals(getResources().getString(R.string.rightsTitle5)))) {

                if (memberRightsList.get(position).mTitle.equals(getResources().getString(R.string.rightsTitle6))) {
                    mUpdateDeviceRights = true ;
                    showCibnVipDlg();
                }
            }
        }
    } ;

    /**
     * Reads the server clock from the Date header of a connection to the given URL.
     * URLConnection.getDate returns 0 when the header is absent, and a bad URL or IO error gives
     * -1. onPostExecute leaves ServerTime unchanged in both cases, so formatBindTime then returns
     * empty text.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetWebTimestampTask extends AsyncTask<String, Void, Long> {
        @Override
        protected Long doInBackground(String... params) {
            URLConnection urlConn = null;
            try {
                URL url = new URL(params[0]);
                urlConn = url.openConnection();
                urlConn.setConnectTimeout(OkHttpsHelper.ConnectionTimeout);
                urlConn.connect();
                return Long.valueOf(urlConn.getDate());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Only HTTP connections are disconnected here.
                if (urlConn instanceof HttpURLConnection) {
                    ((HttpURLConnection) urlConn).disconnect();
                }
            }
            return Long.valueOf(-1);
        }

        @Override
        protected void onPostExecute(Long milliseconds) {
            if(milliseconds == -1 || milliseconds == 0){
                return;
            }
            ServerTime = milliseconds;
            LogUtil.v("ServerTime = " + ServerTime);
        }
    };

    /**
     * Starts the clock fetch against the account API's server URL. It runs in the background and
     * sets ServerTime when it completes.
     */
    private void obtainServerTime(){
        GetWebTimestampTask   mGetWebTimestampTask = new GetWebTimestampTask();
        FxcAccountAPI mApi = new FxcAccountAPI(this);
        mGetWebTimestampTask.execute(mApi.getURL_Server()) ;
    }

    /**
     * Returns whole days from ServerTime until endTime. It returns empty text when the server time
     * is unknown or the end is not in the future. Example: 3 days 1 hour is 262800000 ms, or
     * 262800 s, and 262800 / 86400 = 3, so the result is 3.
     */
    private String formatBindTime(Long endTime){
        String result = "";
        if(ServerTime < 0){
            return "" ;
        }
        long temp = endTime - ServerTime ;
        temp = temp/1000 ;
        if(temp > 0){
            result = String.valueOf(temp/(24*60*60));
        }
        return result ;
    }
}
