/*
 * Registers this device with the Getui push service. On a connectivity change, a Wi-Fi state
 * change or the app's own start broadcast, and only while a network is connected, it sets push
 * tags from the product model and a system property, then binds an alias. On a login-status
 * broadcast it rebinds the alias for the logged-in or logged-out state. The alias is the Ethernet
 * MAC without colons, with "_" and the account UID appended when account data is available. It is
 * sent to bindAlias only when it differs from the value saved in SharedPreferences.
 */
package com.welrirel.fxc.account.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.foxconn.lib.FxcDefine;
import com.foxconn.lib.ipc.SysDataHelper;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.tools.AndroidVuid;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.callback.IGetLocalAccountDataCallBack;

public class FxcSharpPushReceiver extends BroadcastReceiver {
    private Context mContext;
    private String mAccountID="";
    private String DeviceEthMac="";
    private String ProductName="";
    private String mLocalSite="";
    private String launcherName="";
    private static String localPushAccount="";
    public static final String PUSHAccount = "MyPUSHAccount";
    private static final String TAG = "FxcSharpPushReceiver";


    @Override

    public void onReceive(Context context, Intent intent) {
        mContext =context;
        // Strips the colons, so "00:11:22:33:44:55" becomes "001122334455"; this is the base of
        // every alias.
        DeviceEthMac = AndroidVuid.getEth0Mac().replaceAll(":","");
        if (intent.getAction() != null ) {
            LogUtil.d("FxcSharpPushReceiver onReceive,intent.getAction()="+intent.getAction());
        if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")||
                intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED")||
                intent.getAction().equals("com.welrirel.fxc.start.noticeservice")) {
               if(true==ishaveInternet()){
                LogUtil.v("Start service");


                //For push tag
                ProductName =  FxcDefine.getInstance(mContext).getProductModelName();
                mLocalSite = SysDataHelper.getProp("persist.sys.fxc.sdk","");
                LogUtil.v("ProductName =" +ProductName);
                LogUtil.v("mLocalSite ="+mLocalSite);

                String[] tagString=new String[]{ProductName,mLocalSite};
                 Tag[] tagParam = new Tag[tagString.length];
                 for (int i = 0; i < tagString.length; i++) {
                     Tag t = new Tag();
                     t.setName(tagString[i]);
                     tagParam[i] = t;
                 }
                 // Sends two tags, one per string in tagString, and passes the current time in
                 // milliseconds as the string third argument, so it differs on each call.
                 PushManager.getInstance().setTag(mContext, tagParam, String.valueOf(System.currentTimeMillis()));

                // The tags are set before the alias lookup starts; the alias binding itself
                // finishes later, inside the account callback.
                getLocalAccountUID();



            }
        }

    // update push account when log in or log out
    if (intent.getAction().equals("com.welrirel.fxc.intent.action.loginstatus")) {
        if (intent.getBooleanExtra("login_status",false)) {
            LogUtil.d(TAG, "login_status is true --> login");
            getLocalAccountUID();
        } else {
            // Logging out drops the UID part and binds the bare MAC.
            mAccountID=DeviceEthMac;
            LogUtil.d(TAG, "login_status is false --> logout");
            chkBindAlias(mAccountID);
        }
    }
    }
}


    /**
     * Try to get local account data
     */
    private void getLocalAccountUID(){
        LogUtil.v("getLocalAccountUID");
        // The lookup is asynchronous, so the alias is decided in whichever callback runs after
        // getLocalAccountUID returns; both callbacks end in chkBindAlias.
        Account.getInstance().asyncGetLocalAccountData(mContext, new IGetLocalAccountDataCallBack() {
            @Override
            public void onAccountDataPrepared(AccountDB info) {
                // Example: MAC 001122334455 and UID 42 give the alias "001122334455_42".
                mAccountID=DeviceEthMac+"_"+info.getUID();

                chkBindAlias(mAccountID);
            }

            @Override
            public void onError(String rootCause) {
                LogUtil.v("obtainLocalAccountData Fail,RootCause = "+rootCause);
                // Any lookup error falls back to the same bare-MAC alias used after logout.
                mAccountID=DeviceEthMac;
                chkBindAlias(mAccountID);
            }


        });

    }

    /**
     * Check Alias register to Getui
     */
    private void chkBindAlias(String mAccountID){
        LogUtil.v("chkBindAlias");
        LogUtil.v("localPushAccount ="+localPushAccount);
        // The saved alias is reloaded before comparing, so the log line above shows the previous
        // static value, and an alias saved by an earlier run is not bound again. The parameter
        // shadows the field of the same name.
        readSharedPreferences(mContext);
        LogUtil.v("mAccountID ="+mAccountID);
        LogUtil.v("localPushAccount ="+localPushAccount);
        if(!mAccountID.equals(localPushAccount)){
            // The new alias is saved before bindAlias is called, and commit blocks until the write
            // finishes.
            writeSharedPreferences(mContext,mAccountID);
            readSharedPreferences(mContext);
            LogUtil.v("localPushAccount"+localPushAccount);
            PushManager.getInstance().bindAlias(mContext,mAccountID);
        }
    }

    private void readSharedPreferences(Context context){
        SharedPreferences mPushAccount =context.getSharedPreferences(PUSHAccount, Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved yet.
        localPushAccount = mPushAccount.getString("push_account","");
    }

    private void writeSharedPreferences(Context context,String accountID){
        SharedPreferences  mPushAccount = context.getSharedPreferences(PUSHAccount, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPushAccount.edit();
        //把值放入到editor里面再做提交 键值
        editor.putString("push_account",accountID);
        //提交
        editor.commit();
    }





    /**
     * Returns true only when there is an active network that reports both connected and available.
     */
    private boolean ishaveInternet(){
        boolean isHaveInternet =false;
        ConnectivityManager manager=(ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info=manager.getActiveNetworkInfo();
            if(info!=null&&info.isConnected()){
                if(info.isAvailable()){
                    isHaveInternet=true;
                }
            }
            LogUtil.d(TAG,"ishaveInternet = " + isHaveInternet);
            return isHaveInternet;
    }
}
