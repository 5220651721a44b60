/*
 * Sets up the app once per process. It fixes the log tag, starts the stored-account migration
 * unless a preference marks it done, registers a memory listener, and then branches on the process
 * name read from /proc. The process named exactly com.welrirel.fxc.account gets the push SDK.
 * Every other process gets the component context, the analytics config and logcat capture instead,
 * and that includes a process whose name could not be read.
 */
package com.welrirel.fxc.account;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.unit.ComponentContext;
import com.foxconn.lib.util.SharedPreferenceUtil;
import com.igexin.sdk.PushManager;
import com.welrirel.fxc.account.push.provider.AppMemoryListener;
import com.welrirel.fxc.account.push.service.GetuiPushService;
import com.welrirel.fxc.analytics.log.FxcSharpInit;
import com.welrirel.fxc.analytics.logcat.LogcatHelper;
import com.welrirel.fxc.api.login.api.Account;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class FxcApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.setTag("FxcSharpAccount-3.21.1238.01.4010");

        // Runs before the process check, so every process the app starts reaches it.
        TransAccountDBToAccountManager();
        registerComponentCallbacks(new AppMemoryListener(this));

        String processName = getProcessName();
        LogUtil.d("processName = " + processName);
        // A failed /proc read yields null, which fails this equals, so that process falls into the
        // else branch.
        if ("com.welrirel.fxc.account".equals(processName)) {
            LogUtil.d("pushservice init");
            initSdk();
        } else {
            ComponentContext.setContext(this);
            FxcSharpInit.getInstance().initAppConfig(this.getApplicationContext());

            //自动获取日志log
            LogcatHelper.init(this);
        }
    }


    /**
     * 初始化个推
     */
    private void initSdk() {
        LogUtil.d("initializing GetuiPush sdk...");
        PushManager.getInstance().initialize(this);
        //设置接收“第三方推送消息”、“SDK服务状态”等事件的PushIntentService类
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), GetuiPushService.class);
    }

    private void TransAccountDBToAccountManager() {
        String TransStoredToAM = SharedPreferenceUtil.getInstance(getBaseContext()).readSharedPreference("TransStoredToAM");

        // Only a non-empty value other than "false" (in any case) skips the migration: null, "" or
        // "FALSE" run it, "true" skips it.
        if(!TextUtils.isEmpty(TransStoredToAM) && !TransStoredToAM.equalsIgnoreCase("false")) {
            LogUtil.v("dev@test", "Do not TransAccountDBToAccountManager");
            return;
        }

        LogUtil.v("dev@test", "Do TransAccountDBToAccountManager");
        Account.getInstance().asyncTransAccountsStoredLocation(getBaseContext());
    }

    /**
     * 从/proc读取当前进程名，失败时返回null
     */
    public static String getProcessName() {
        try {
            File file = new File("/proc/"+ android.os.Process.myPid()+"/cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            // cmdline ends in NUL padding, and trim() strips every char up to U+0020, NUL
            // included. An empty file makes readLine return null, and the resulting exception
            // returns null below.
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDexApplication's own override installs the secondary dex files, so this super call
        // has to stay.
        super.attachBaseContext(base);
    }
}
