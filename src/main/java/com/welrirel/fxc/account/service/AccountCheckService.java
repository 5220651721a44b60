/*
 * Runs a one-time account check for the logged-in user and then stops itself. The check starts
 * from onStartCommand, or from a connectivity broadcast if the service began offline. It then runs
 * checkLogin, getAccessToken and syncAccountStatus in turn, each started from the previous one's
 * asynchronous Account callback. The accountChecked flag is shared by both entry points, so the
 * chain starts at most once per service instance. The outcome is posted to mHandler, which either
 * shows a warning dialog or calls stopSelf.
 */
package com.welrirel.fxc.account.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;

import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.tools.NetTools;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.dialog.AccountVerifyDlg;
import com.welrirel.fxc.account.dialog.BaseHintDlg;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.callback.IAccessTokenCallBack;
import com.welrirel.fxc.api.login.api.callback.ILocalLogOutCallBack;
import com.welrirel.fxc.api.login.api.callback.ILoginStatusCallBack;
import com.welrirel.fxc.api.login.api.callback.ISignInToServerCallBack;

public class AccountCheckService extends Service {
    private final static String TAG = "AccountCheckService";
    /**
     * Written by the token callback and read by syncAccountStatus; only a non-empty value lets the
     * server check go ahead.
     */
    private String mAccessToken = "";
    private Context mContext;
    /**
     * Set to true at the very start of checkLogin and never reset, so a later start command or
     * broadcast cannot start a second check.
     */
    private boolean accountChecked = false;

    /**
     * Covers the case where the service starts with no network: the first connectivity change that
     * finds a connection starts the check. It is registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver networkBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // mContext is assigned in onCreate before the receiver is registered, so it is set
                // by the time a broadcast arrives.
                boolean isConnected = NetTools.getNetworkConnect(mContext);
                LogUtil.d(TAG, "isConnected : " + isConnected + " , accountChecked : " + accountChecked);
                if (isConnected && !accountChecked) {
                    checkLogin();
                }
            }
        }
    };

    private static final int MSG_SHOW_DIALOG = 1001;
    private static final int MSG_STOP_SELF = 1002;
    /**
     * The handler is created without an explicit Looper, so it binds to the thread that constructs
     * the service, the main thread. Whatever thread the Account callbacks run on, the dialog and
     * stopSelf therefore run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    // String.valueOf turns a null obj into "null", which showAlertDialog treats
                    // like any status other than AccountForbid, giving the limited-account text.
                    String status = String.valueOf(msg.obj);
                    showAlertDialog(status);
                    break;
                case MSG_STOP_SELF:
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 26 and later the service goes to the foreground with a notification before doing
        // any other work.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService();
        }
        // Must come before registerNetworkBroadcast, because the receiver reads mContext.
        mContext = this;
        registerNetworkBroadcast();
        LogUtil.d(TAG, "start !");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "on start command !");
        boolean isNetworkConnected = NetTools.getNetworkConnect(this);
        LogUtil.d(TAG, "network connected : " + isNetworkConnected + " ,accountChecked : " + accountChecked);
        // Same guard as the receiver: network up and no check started yet.
        if (isNetworkConnected && !accountChecked) {
            checkLogin();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "destroy !");
        // Drops any pending dialog or stop messages so that none runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        unRegisterNetworkBroadcast();
        super.onDestroy();
    }

    private void registerNetworkBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkBroadcast, filter);
    }

    private void unRegisterNetworkBroadcast() {
        // Pairs with the registration in onCreate; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(networkBroadcast);
    }

    private void getAccessToken() {
        // On success an empty token ends the chain silently, and a non-empty one goes on to the
        // server status check. onError posts no message, so nothing further happens.
        Account.getInstance().asyncGetAccessToken(this, new IAccessTokenCallBack() {
            @Override
            public void onAccessTokenPrepared(String access_key) {
                mAccessToken = access_key;
                LogUtil.d(TAG, "mAccessToken empty : " + TextUtils.isEmpty(mAccessToken));
                if (!TextUtils.isEmpty(mAccessToken)) {
                    syncAccountStatus();
                }
            }

            @Override
            public void onError(String rootCause) {

            }
        });
    }

    private void checkLogin() {
        // Set before the asynchronous lookup so a broadcast that arrives while it is pending does
        // not start a second check.
        accountChecked = true;
        Account.getInstance().asyncGetLocalLoginStatus(this, new ILoginStatusCallBack() {
            @Override
            public void onLoginStatus(boolean isLogin) {
                if (!isLogin) {
                    LogUtil.d(TAG, "Don't check account , because not login .");
                    // Not logged in means nothing to verify, so the service stops at once.
                    mHandler.sendEmptyMessage(MSG_STOP_SELF);
                    return;
                }
                getAccessToken();
            }

            @Override
            public void onError(String rootCause) {
                // No stop message is posted here, and accountChecked stays true, so later triggers
                // do not retry.
                LogUtil.v("asyncGetLocalLoginStatus onError, RootCause = " + rootCause);
            }
        });
    }

    private void syncAccountStatus() {
        // The second argument is passed as an empty string, and the token comes from the earlier
        // token callback.
        Account.getInstance().asyncGetLoginStatus_v2(this, "", mAccessToken, new ISignInToServerCallBack() {
            @Override
            public void onResponseLoginStatus(boolean isOk, String status, String rootCause) {
                LogUtil.d(TAG, "response ： " + isOk + " , status ： " + status);
                // isOk true means stop. If it is false, a status of AccountForbid or
                // AccountLimited (case-insensitive) means local logout plus a dialog, and any
                // other status means stop. Example: isOk false with status "accountlimited" logs
                // out and shows the limited-account text.
                if (isOk) {
                    LogUtil.d(TAG, "Account checked ok !");
                    mHandler.sendEmptyMessage(MSG_STOP_SELF);
                } else {
                    if ("AccountForbid".equalsIgnoreCase(status) || "AccountLimited".equalsIgnoreCase(status)) {
                        // The logout is asynchronous; the dialog message is posted without waiting
                        // for its result.
                        logout();
                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_SHOW_DIALOG;
                        msg.obj = status;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_STOP_SELF);
                    }
                }
            }
        });
    }

    private void showAlertDialog(String status) {
        String msg;
        // Only AccountForbid gets the disabled text; every other status falls through to the
        // limited text.
        if ("AccountForbid".equalsIgnoreCase(status)) {
            msg = getResources().getString(R.string.account_disable_text);
        } else {
            msg = getResources().getString(R.string.account_limited_text);
        }
        AccountVerifyDlg dlg = new AccountVerifyDlg(this, msg, new BaseHintDlg.PriorityListener() {
            @Override
            public void ResponseBtnClick(boolean isLeftButtonClick) {
                // Either button stops the service once the user has seen the message;
                // ResponseCancel does nothing.
                mHandler.sendEmptyMessage(MSG_STOP_SELF);
            }

            @Override
            public void ResponseCancel() {
            }
        });
        // A service has no activity window, so the dialog is given the system-alert window type.
        // This type needs the SYSTEM_ALERT_WINDOW permission and must be set before show().
        dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dlg.show();
    }

    private void logout() {
        LogUtil.v("start logout ");
        // The result is only logged; the dialog flow does not depend on it.
        Account.getInstance().asyncSetLocalLoginOut(AccountCheckService.this, new ILocalLogOutCallBack() {
            @Override
            public void onLocalLogOutStatus(boolean isLogOut) {
                LogUtil.v("Logout ? " + isLogOut);
            }

            @Override
            public void onError(String rootCause) {
                LogUtil.w("Logout error :  " + rootCause);
            }
        });
    }

    private void startForegroundService() {
        String channelId = "channelId";
        String channelName = "channelName";
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 兼容Android 8.0
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        // startForeground requires a non-zero notification id; this service uses 1.
        startForeground(1, getNotification(channelId));
    }

    private Notification getNotification(String channelId) {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getResources().getString(R.string.NotificationName))
                .setContentText(getResources().getString(R.string.NotificationContentText));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notifications on API 26 and later must name a channel, and it must match the one
            // created in startForegroundService.
            builder.setChannelId(channelId);
        }
        return builder.build();
    }
}
