// Stand-in for the Getui SDK's core: run-state files, its connection, packet dispatch, and
// delivery of events to the app's registered push service.
package com.igexin.push.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.igexin.base.common.log.Logger;
import com.igexin.push.core.handler.BaseHandler;
import com.igexin.push.core.handler.HeartbeatHandler;
import com.igexin.push.core.handler.KeyNegoHandler;
import com.igexin.push.extension.distribution.gbd.data.db.DbManager;
import com.igexin.push.extension.distribution.gbd.e.config.ConfigStore;
import com.igexin.push.net.NetworkManager;
import com.igexin.push.net.packet.LoginResponse;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.runstate.InitPidFile;
import com.igexin.sdk.runstate.RunStateFile;

import java.io.Serializable;

public final class CoreManager {
    public static final int KEY_CLIENT_ID = 1;
    public static final int KEY_SESSION_ID = 2;
    private static final CoreManager INSTANCE = new CoreManager();

    public NetworkManager connection = new NetworkManager();
    private final BaseHandler[] handlers = {new KeyNegoHandler(), new HeartbeatHandler()};
    private Context context;

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    public void start(Context ctx) {
        context = ctx.getApplicationContext();
        InitPidFile initPid = new InitPidFile(context);
        Logger.log("init|first = " + !initPid.pidFileExists());
        initPid.createPidFile();
        new RunStateFile(context).createPidFile();
        DbManager.init(context);
        CoreState.clientId = DbManager.getString("config", KEY_CLIENT_ID);
        String session = DbManager.getString("config", KEY_SESSION_ID);
        CoreState.sessionId = session == null ? 0L : Long.parseLong(session);
        CoreState.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        CoreState.deviceInfo = Build.MODEL;
        CoreState.registerExtra = context.getPackageName();
        StatusManager.getInstance().setStatus(StatusManager.Status.OFFLINE);
        connection.connect();
    }

    // What the connection receives: packets go to the handlers, session answers and messages here.
    public void dispatch(Object packet) {
        for (BaseHandler handler : handlers) {
            handler.handleMessage(packet);
        }
        if (packet instanceof LoginResponse) {
            onLogin((LoginResponse) packet);
        } else if (packet instanceof GTTransmitMessage || packet instanceof GTCmdMessage) {
            deliver(GTIntentService.MESSAGE, (Serializable) packet);
        }
    }

    private void onLogin(LoginResponse response) {
        if (response.result != 0) {
            // the server no longer knows the session: register anew
            CoreState.sessionId = 0L;
            connection.connect();
            return;
        }
        CoreState.sessionId = response.sessionId;
        CoreState.clientId = response.clientId;
        ConfigStore.putString(KEY_SESSION_ID, String.valueOf(response.sessionId));
        ConfigStore.putString(KEY_CLIENT_ID, response.clientId);
        deliver(GTIntentService.SERVICE_PID, Process.myPid());
        deliver(GTIntentService.CLIENT_ID, response.clientId);
        NetworkManager.HeartbeatMonitor.getInstance().start();
    }

    public void deliver(int event, Serializable data) {
        Class<?> service = PushManager.getInstance().getServiceClass();
        if (service == null || context == null) {
            return;
        }
        context.startService(new Intent(context, service)
                .putExtra(GTIntentService.EVENT, event).putExtra(GTIntentService.DATA, data));
    }
}
