/*
 * Reacts to connectivity, Wi-Fi, boot and app-defined broadcasts to keep the signed-in account in
 * step with its server. Network and account-update broadcasts first run a one-time move of stored
 * accounts. Then, if a network is up and the local status says logged in, they post a message to
 * AccountHandler, which refreshes the access token and queries device rights. The device-rights
 * broadcast posts only the rights query. The handler field doubles as a guard, so one receiver
 * instance starts this work once. Another action saves an AliUUID extra, and boot only runs the
 * account move.
 */
package com.welrirel.fxc.account.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.util.SharedPreferenceUtil;
import com.welrirel.fxc.account.dialog.ServerLogOutDlg;
import com.welrirel.fxc.account.dialog.TokenExpiredLogOutDlg;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.callback.IAccessTokenCallBack;
import com.welrirel.fxc.api.login.api.callback.ILoginStatusCallBack;
import com.welrirel.fxc.api.login.api.callback.IQueryDeviceRightsCallBack;
import com.welrirel.fxc.api.login.api.callback.ISignInToServerCallBack;

public class FxcSharpAccountReceiver extends BroadcastReceiver{
    private static final String TAG = FxcSharpAccountReceiver.class.getSimpleName();

    /**
     * Replaced on every onReceive call. The helpers and async callbacks that follow use it.
     */
    private Context mContext;

    private static final int UPDATE_ACCOUNT = 1;
    private static final int UPDATE_DEVICERIGHTS = 8;
    /**
     * Start guard. The first account or rights broadcast on this instance creates it. Nothing in
     * this class sets it back to null, so later such broadcasts on the same instance return early.
     */
    private AccountHandler mHandler = null;

    private static ServerLogOutDlg mServerLogOutDlg;
    private static TokenExpiredLogOutDlg mTokenExpiredLogOutDlg;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        LogUtil.d(TAG, "FxcSharpAccountReceiver onReceive,intent.getAction() = "+intent.getAction().toString());
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)
                || intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)
                || intent.getAction().equals(FxcConstants.INTENT_ACTION_UPDATEACCOUNT)) {
            if(mHandler != null){
                LogUtil.d(TAG,"FxcSharpAccountReceiver onReceive, mHandler != null");
                return;
            }
            // Runs only after the guard passes, so this path tries the account move once per
            // instance. The move's own preference flag decides whether it does anything.
            TransAccountDBToAccountManager();
            LogUtil.d(TAG,"FxcSharpAccountReceiver onReceive, mHandler == null");
            // A no-argument Handler binds to the Looper of the thread calling onReceive, so
            // handleMessage runs there.
            mHandler = new AccountHandler();
            // With no usable network nothing is queued. The handler stays set anyway, so this
            // instance does not start the work on a later broadcast.
            if(ishaveInternet()) {
                Account.getInstance().asyncGetLocalLoginStatus(mContext, new ILoginStatusCallBack() {
                    @Override
                    public void onLoginStatus(boolean isLogin) {
                        if (isLogin) {
                            if (mHandler != null) {
                                // Clearing pending messages first means at most one UPDATE_ACCOUNT
                                // is queued, even if this callback fires again.
                                mHandler.removeCallbacksAndMessages(null);
                                mHandler.sendEmptyMessage(UPDATE_ACCOUNT);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        LogUtil.d(TAG, "asyncGetLocalLoginStatus Fail,RootCause = " + errorMessage);
                    }
                });
            }
        }else if (intent.getAction().equals("com.welrirel.fxc.broadcast.intent.action.UPDATEDEVICERIGHTS")) {
            if(mHandler != null){
                LogUtil.d(TAG,"FxcSharpAccountReceiver onReceive, mHandler != null");
                return;
            }
            LogUtil.d(TAG,"FxcSharpAccountReceiver onReceive, mHandler == null");
            mHandler = new AccountHandler();
            if(ishaveInternet()) {
                Account.getInstance().asyncGetLocalLoginStatus(mContext, new ILoginStatusCallBack() {
                    @Override
                    public void onLoginStatus(boolean isLogin) {
                        if (isLogin) {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(UPDATE_DEVICERIGHTS);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        LogUtil.d(TAG, "asyncGetLocalLoginStatus Fail,RootCause = " + errorMessage);
                    }
                });
            }
        }
        else if (intent.getAction().equals("com.welrirel.fxc.broadcast.intent.action.UPDATEALIUUID")) {
            LogUtil.d("AccoutReceiver get action update AliUuid");
            savedAliUUID(context, intent);
        }
        else if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){//开机
            // No network or login check here. Only the stored-account move runs.
            TransAccountDBToAccountManager();
        }
    }

    /**
     * UPDATE_ACCOUNT starts a token refresh and a rights query back to back, without waiting for
     * the token result. UPDATE_DEVICERIGHTS starts only the rights query. Other codes are ignored.
     */
    class AccountHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_ACCOUNT: {
                    updateAccountUsedAccessToken();
                    updateDeviceRights();
                }
                break;
                case UPDATE_DEVICERIGHTS: {
                    updateDeviceRights();
                }
                break;
            }
        }
    }

    /**
     * True only when an active network exists and reports both connected and available. No active
     * network gives false.
     */
    private boolean ishaveInternet() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.isAvailable();
    }

    /**
     * Fetches a token asynchronously and hands it to update for a server-side status check. A
     * failure is only logged.
     */
    public void updateAccountUsedAccessToken() {
        Account.getInstance().asyncGetAccessToken(mContext, new IAccessTokenCallBack() {
            @Override
            public void onAccessTokenPrepared(String accessToken) {
                update(accessToken);
            }

            @Override
            public void onError(String errorMessage) {
                LogUtil.d(TAG, "GetAccessToken Fail,RootCause = " + errorMessage);
            }
        });
    }

    /**
     * Checks login status on the server with the given token. The outcome is only logged, and
     * TokenExpired and LoginFailure are matched without regard to case.
     */
    private void update(String accessToken) {
        Account.getInstance().asyncGetLoginStatus_v2(mContext, "", accessToken, new ISignInToServerCallBack() {
            @Override
            public void onResponseLoginStatus(boolean isSuccess, String errorCode, String errorMessage) {
                if (isSuccess){
                    //Success
                }else {
                    if(errorCode.equalsIgnoreCase("TokenExpired")){
                        LogUtil.d(TAG, "Error ----- TokenExpired");
                    } else if(errorCode.equalsIgnoreCase("LoginFailure")){
                        LogUtil.d(TAG, "Error ----- Server LoginFailure");
                    } else{
                        LogUtil.d(TAG, "GetLoginStatus Fail,RootCause = " + errorMessage);
                    }
                }
            }
        });
    }

    private void updateByVstToken(String VstToken){
        Account.getInstance().asyncGetLoginStatus_v2(mContext,"",VstToken, new ISignInToServerCallBack() {
            @Override
            public void onResponseLoginStatus(boolean isSuccess, String errorCode, String errorMessage) {
                if (isSuccess){
                    LogUtil.d(TAG, "asyncGetLoginStatus_v2 Success");
                }else {
                    if(errorCode.equalsIgnoreCase("TokenExpired")){
                        LogUtil.d(TAG, "Error ----- TokenExpired");
                    } else if(errorCode.equalsIgnoreCase("LoginFailure")){
                        LogUtil.d(TAG, "Error ----- Server LoginFailure");
                    } else{
                        LogUtil.d(TAG, "GetLoginStatus Fail,RootCause = " + errorMessage);
                    }
                }
            }
        });
    }

    /**
     * Starts an asynchronous rights query for this device. This callback handles only failure, by
     * logging it.
     */
    public void updateDeviceRights() {
        Account.getInstance().asyncQueryDeviceRights(mContext, new IQueryDeviceRightsCallBack() {
            @Override
            public void onResponseQueryDeviceRights(boolean isSuccess, String errorCode, String errorMessage) {
                if (!isSuccess) {
                    LogUtil.d(TAG, "asyncQueryDeviceRights Fail,RootCause = " + errorMessage);
                }
            }
        });
    }

    private void savedAliUUID(Context context, Intent intent) {
        String AliUUID = intent.getStringExtra("AliUUID");
        LogUtil.d("AccoutReceiver AliUUID(APPUUID) = "+AliUUID);
        // A missing or empty extra leaves any previously saved AliUUID unchanged.
        if(!TextUtils.isEmpty(AliUUID)){
            SharedPreferenceUtil.getInstance(context).saveSharedPreference("AliUUID",AliUUID);
        }
    }

    /**
     * Runs the stored-location move unless the TransStoredToAM preference holds a non-empty value
     * other than false in any case. For example, empty or "FALSE" runs it and "true" skips it.
     */
    private void TransAccountDBToAccountManager(){
        String isTrans = SharedPreferenceUtil.getInstance(mContext).readSharedPreference("TransStoredToAM");
        if(TextUtils.isEmpty(isTrans) || isTrans.equalsIgnoreCase("false")){
            LogUtil.v("dev@test","Do TransAccountDBToAccountManager");
            Account.getInstance().asyncTransAccountsStoredLocation(mContext);
        }else {
            LogUtil.v("dev@test","Do not TransAccountDBToAccountManager");
        }
    }

}
