/*
 * Turns a request described by intent extras into a login or payment flow and returns a single OK
 * or cancelled result to the caller. Both onCreate and onNewIntent read the extras into fields,
 * map serviceCode to a product tag and call handlerQuest. handlerQuest picks one of three paths by
 * QUESTTYPE: check the local login status, log out and log in again, or show a login reminder
 * dialog. Each sub-screen is started for a result under its own request code, and onActivityResult
 * maps each outcome to leaveByResultOk or leaveByResultCancel. After a successful auth login, it
 * first checks the stored device rights to decide whether payment is still needed.
 */
package com.welrirel.fxc.account.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.foxconn.lib.log.LogUtil;
import com.google.gson.Gson;
import com.welrirel.fxc.PopupWindow.basepopup.BasePopupWindow;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.paymentplus.PaymentPlusActivity;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.callback.ILoginStatusCallBack;
import com.welrirel.fxc.api.login.api.callback.ILogoutCallBack;
import com.welrirel.fxc.api.login.gson.querydevicerights.QueryDeviceRights;
import com.welrirel.fxc.api.login.userdata.AccountUtils;
import com.welrirel.fxc.share.dialog.DialogRemindLogin;

/**
 * Entry activity for account login and payment requests<br>
 */
public class AccountServiceActivity extends Activity
{
    /**
     * The full class name is used as the log tag for the Log calls; the LogUtil calls do not use
     * it.
     */
    private static final String TAG = AccountServiceActivity.class.getName();
    // Intent request code
    private static final int getAuthRequest = 1001;
    private static final int paymentRequest = 1002;
    /**
     * Like getAuthRequest, this opens AccountManagerActivity, but on success it finishes at once
     * instead of checking device rights first.
     */
    private static final int LoginRequest= 1003;
    /**
     * Sent as PAYMENTTYPE to the payment screen; nothing shown here changes it from 0.
     */
    private int paymentType = 0;
    // "NBA"/"MORTV"/"GROUPSPORT" or empty
    private String from = "";
    /**
     * Sent as EPGUUID to the payment screen; nothing shown here assigns it, so it stays empty.
     */
    private String UUID = "";
    private String serviceCode  = "";
    private String QUESTTYPE ="";
    private String FromActivity ="";
    /**
     * Holds the extras of the latest intent, replaced on each onCreate or onNewIntent.
     */
    private Bundle mBundle = null;
    /**
     * Set only on the ACCOUNTLOGIN path; onPause checks it so a visible dialog does not outlive
     * the pause.
     */
    private DialogRemindLogin mDialogRemindLogin;
    private static final String NBA_apk = "NBA";
    private static final String PL_apk = "PL";
    private static final String GROUPSPORT_apk = "GROUPSPORT";
    private static final String Mor_apk = "MORTV";

    /**
     * These numbers are compared with getPackageType of each VIP rights entry to decide whether
     * the account already has rights for the product.
     */
    private static final int NBA_Packagetype = 3;
    private static final int PL_Packagetype = 4;
    private static final int GROUPSPORT_Packagetype = 5;
    private boolean FROMACCOUNTMANAGER = true;
    /**
     * Tells the dialog's dismiss listener whether dismissal came from the login button, in which
     * case the activity must stay open for the login result.
     */
    private boolean loginStarted = false;

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the intent that created the activity,
        // and the old extras would be read again.
        setIntent(intent);
        mBundle = getIntent().getExtras();
        if(mBundle != null){
            serviceCode = mBundle.getString("serviceCode", "");
            // A request without QUESTTYPE is treated as a device-rights check.
            QUESTTYPE = mBundle.getString("QUESTTYPE","GETDEVICERIGHT");
            FROMACCOUNTMANAGER = mBundle.getBoolean("FROMACCOUNTMANAGER",true);
            FromActivity = mBundle.getString("FromActivity","");
            // The product tag is recomputed on each new intent, so haveAuth and the payment screen
            // see the current caller's product.
            from = getAPK(serviceCode);
            handlerQuest();
        }else{
            LogUtil.d("Bundle is null");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // If the activity pauses while the reminder dialog is showing, the dialog is closed and
        // the request ends.
        if(mDialogRemindLogin != null && mDialogRemindLogin.isShowing()) {
            mDialogRemindLogin.dismiss();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"================================================================================");
        Log.d(TAG,"onCreate ==> VERSION_NAME:3.21.1238.01.4010");
        // Keeps the screen on while this activity is in front, during the login or payment flow.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mBundle = getIntent().getExtras();
        if(mBundle != null){
            serviceCode = mBundle.getString("serviceCode","");
            QUESTTYPE = mBundle.getString("QUESTTYPE","GETDEVICERIGHT");
            FROMACCOUNTMANAGER = mBundle.getBoolean("FROMACCOUNTMANAGER",true);
            // FromActivity is also read in onNewIntent, so a reused instance takes the new
            // caller's value.
            FromActivity = mBundle.getString("FromActivity","");
            from = getAPK(serviceCode);
            handlerQuest();
        }else{
            LogUtil.d(TAG,"Bundle is null");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Matches by substring in a fixed order, so the first match wins. For example, "XNBAX" gives
     * "NBA", "XGROUPSPORTX" gives "GROUPSPORT", and a code with none of the three gives "". The
     * callers pass a getString result that has a "" default.
     */
    public String getAPK(String serviceCode){
        if(serviceCode.contains("NBA")){
            return NBA_apk;
        }else if(serviceCode.contains("MORTV")){
            return Mor_apk;
        }else if(serviceCode.contains("GROUPSPORT")){
            return GROUPSPORT_apk;
        }else{
            return "";
        }
    }

    /**
     * Any QUESTTYPE other than the three handled here leaves the activity open without setting a
     * result.
     */
    private void handlerQuest(){
        if(QUESTTYPE.equals("GETDEVICERIGHT")){
            Account.getInstance().asyncGetLocalLoginStatus(this, new ILoginStatusCallBack() {
                @Override
                public void onLoginStatus(boolean isOnline) {
                    // The status arrives asynchronously, so the activity may already be finishing;
                    // returning here keeps a new screen from starting over a closed request.
                    if(isFinishing()){
                        return;
                    }
                    // A logged-in user goes straight to payment, and a logged-out user must log in
                    // first. The login result is handled under getAuthRequest.
                    if(isOnline){
                        startPayment();
                    }else{
                        startGetAuth();
                    }
                }

                @Override
                public void onError(String errorData) {
                    if(isFinishing()){
                        return;
                    }
                    // An error is logged and the request ends cancelled.
                    LogUtil.v("asyncGetLocalLoginStatus Fail,RootCause = "+errorData);
                    leaveByResultCancel();
                }
            });

        }else if(QUESTTYPE.equals("RETRYGETDEVICERIGHT")){
            // Forces a fresh login: it logs out first and then starts the same auth login as the
            // offline case.
            retryGetDeviceRight();
        }else if(QUESTTYPE.equals("ACCOUNTLOGIN")){
            DialogRemindLogin();
        }
    }

    /**
     * Closing this dialog finishes the activity through the dismiss listener, unless login was
     * started from it.
     */
    private void DialogRemindLogin(){
        // Reset for each new dialog so that closing it by any means other than the login button
        // finishes the activity.
        loginStarted = false;
        mDialogRemindLogin = new DialogRemindLogin(this);
        mDialogRemindLogin.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(!loginStarted) {
                    finish();
                }
            }
        });
        mDialogRemindLogin.setButtonOne(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is started before dismiss, and the dismiss then leaves the activity open
                // for the login result.
                loginStarted = true;
                startSharpAccountLogin();
                mDialogRemindLogin.dismiss();
            }
        });
        mDialogRemindLogin.setButtonTwo(getResources().getString(R.string.DoNotDel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other components are told through this broadcast that login was declined before
                // the request is cancelled.
                Intent intent =new Intent("com.welrirel.fxc.broadcast.intent.action.EXITLOGOIN");
                sendBroadcast(intent);
                leaveByResultCancel();
            }
        });
        mDialogRemindLogin.show();
    }

    private void retryGetDeviceRight(){
        Account.getInstance().asyncLogout(this, new ILogoutCallBack() {
            @Override
            public void onResponseLogout(boolean isSucess, String errorCode,
                    String errorMessage) {
                if(isFinishing()){
                    return;
                }
                // On failed logout, the request is cancelled with the same steps as
                // leaveByResultCancel.
                if(isSucess){
                    startGetAuth();
                }else{
                    LogUtil.v("Logout Fail");
                    setResult(RESULT_CANCELED);
                    finish();
                    overridePendingTransition(0,0);
                }
            }
        });
    }

    /**
     * Start payment
     */
    private void startPayment()
    {
        LogUtil.d("-------startPayment-------");
        Intent paymentIntent = new Intent();
        paymentIntent.setClass(AccountServiceActivity.this,
                PaymentPlusActivity.class);
        // EPGUUID and PAYMENTTYPE come from fields that keep their initial values in the shown
        // code, and FROM carries the product tag from getAPK.
        Bundle bundle = new Bundle();
        bundle.putString("EPGUUID", UUID);
        bundle.putInt("PAYMENTTYPE", paymentType);
        bundle.putString("FROM", from);
        bundle.putString("FromActivity", FromActivity);
        paymentIntent.putExtras(bundle);
        startActivityForResult(paymentIntent, paymentRequest);
        overridePendingTransition(0, 0);
    }

    /**
     * login
     */
    private void startSharpAccountLogin()
    {
        LogUtil.d("-------startSharpAccountLogin-------");
        Intent loginIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("FROMACCOUNTMANAGER",true);
        // Unlike startGetAuth, this login also forwards the caller's FromActivity.
        bundle.putString("FromActivity", FromActivity);
        loginIntent.putExtras(bundle);
        loginIntent.setClass(AccountServiceActivity.this,
                AccountManagerActivity.class);
        startActivityForResult(loginIntent, LoginRequest);
        overridePendingTransition(0, 0);
    }

    /**
     * Start get Auth by login
     */
    private void startGetAuth()
    {
        LogUtil.d("-------startGetAuth-------");
        Intent loginIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("FROMACCOUNTMANAGER",true);
        // Only FROMACCOUNTMANAGER is passed, so the login screen does not receive FromActivity on
        // this path.
        loginIntent.putExtras(bundle);
        loginIntent.setClass(AccountServiceActivity.this,
                AccountManagerActivity.class);
        startActivityForResult(loginIntent, getAuthRequest);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LogUtil.d("onActivityResult:");
        // The request code tells which sub-screen returned. Any result other than RESULT_OK,
        // including a back press, ends the whole request cancelled.
        switch (requestCode)
        {
        case getAuthRequest:
            if (resultCode == RESULT_OK)
            {
                LogUtil.d("Login Success");
                // After a fresh login, the stored rights may already cover the product, and then
                // payment is skipped. Without rights for the product, the payment screen opens,
                // and its result is handled under paymentRequest.
                if (haveAuth())
                {
                    leaveByResultOk();
                }
                else
                {
                    startPayment();
                }
            }
            else
            {
                LogUtil.d("Login Fail");
                leaveByResultCancel();
            }
            break;
        case paymentRequest:
            if (resultCode == RESULT_OK)
            {
                LogUtil.d("Payment Success");
                leaveByResultOk();
            }
            else
            {
                LogUtil.d("Payment Fail");
                leaveByResultCancel();
            }
            break;
        case LoginRequest:
            if (resultCode == RESULT_OK)
            {
                LogUtil.d("Login Success");
                leaveByResultOk();
            }
            else
            {
                LogUtil.d("Login Fail");
                leaveByResultCancel();
            }
            break;
        // Results for unknown request codes are ignored and the activity stays open.
        default:
            break;
        }
    }

    private void leaveByResultOk()
    {
        Log.d(TAG,"leaveByResultOk: ");
        setResult(RESULT_OK);
        finish();
        // Called after finish so the activity closes without a transition animation.
        overridePendingTransition(0, 0);
    }

    private void leaveByResultCancel()
    {
        Log.d(TAG,"leaveByResultCancel: ");
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(0, 0);
    }

    private boolean haveAuth()
    {
        LogUtil.d("haveAuth::::::::::");
        // The device rights are a JSON string stored with the logged-in account, and an empty
        // string means no rights.
        String deviceRights = AccountUtils.includeLoginAccount(this).getDeviceRights();
        if (TextUtils.isEmpty(deviceRights))
        {
            LogUtil.d("DeviceRights is empty");
            return false;
        }
        // A parse failure, or an exception anywhere in the getData/getAccountRights/getVipRights
        // chain, is caught and treated as no rights.
        try
        {
            QueryDeviceRights queryDeviceRightsdata = new Gson()
                .fromJson(deviceRights, QueryDeviceRights.class);
            if (null == queryDeviceRightsdata)
            {
                LogUtil.d("queryDeviceRightsdata is empty");
                return false;
            }
            // The tag match ignores case; an empty or unknown tag falls through to false.
            if (from.equalsIgnoreCase(NBA_apk))
            {
                LogUtil.d("haveNBAauth:");
                return haveNBAauth(queryDeviceRightsdata);
            }
            else if(from.equalsIgnoreCase(PL_apk))
            {
                LogUtil.d("havePLauth:");
                return havePLauth(queryDeviceRightsdata);
            }
            else if(from.equalsIgnoreCase(GROUPSPORT_apk))
            {
                LogUtil.d("haveGROUPSPORTauth:");
                return haveGROUPSPORTauth(queryDeviceRightsdata);
            }
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    private boolean haveNBAauth(QueryDeviceRights queryDeviceRightsdata)
    {
        boolean isPackagetype = false;
        // The result depends only on whether the VIP rights list has any entry; the package-type
        // comparison below only decides whether an extra log line is written.
        isPackagetype = queryDeviceRightsdata.getData().getAccountRights()
            .getVipRights().size() > 0;
        if (isPackagetype)
        {
            LogUtil.d("Packagetype:"
                        + queryDeviceRightsdata.getData().getAccountRights()
                            .getVipRights().get(0).getPackageType());
            if (NBA_Packagetype == queryDeviceRightsdata.getData().getAccountRights()
                .getVipRights().get(0).getPackageType())
            {
                LogUtil.d("haveNBAauth:"+isPackagetype);
            }
            return isPackagetype;
        }
        LogUtil.d("haveNBAauth:"+isPackagetype);
        return isPackagetype;
    }

    private boolean havePLauth(QueryDeviceRights queryDeviceRightsdata)
    {
        boolean isPLauth = false;
        // Returns true at the first entry whose type equals PL_Packagetype. For example, types [3,
        // 4] return true at i = 1, and an empty list returns false.
        for(int i=0;i<queryDeviceRightsdata.getData().getAccountRights().getVipRights().size();i++){
            LogUtil.d("Packagetype:"+ queryDeviceRightsdata.getData().getAccountRights()
                .getVipRights().get(i).getPackageType());
            if (PL_Packagetype == queryDeviceRightsdata.getData().getAccountRights()
                .getVipRights().get(i).getPackageType()){
                isPLauth = true;
                return isPLauth;
            }
        }
        return isPLauth;
    }

    private boolean haveGROUPSPORTauth(QueryDeviceRights queryDeviceRightsdata)
    {
        boolean isGROUPSPORTauth = false;
        // Same scan as havePLauth but for type 5. For example, types [3, 4] return false and [5]
        // returns true at i = 0.
        for(int i=0;i<queryDeviceRightsdata.getData().getAccountRights().getVipRights().size();i++){
            if (GROUPSPORT_Packagetype == queryDeviceRightsdata.getData().getAccountRights()
                .getVipRights().get(i).getPackageType()){
                isGROUPSPORTauth = true;
                return isGROUPSPORTauth;
            }
        }
        return isGROUPSPORTauth;
    }
}
