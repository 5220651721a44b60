// Stand-in for the Getui SDK's PushManager: starts the SDK core, names the app's push service,
// and sends tags, aliases and feedback to the push server stand-in.
package com.igexin.sdk;

import android.content.Context;

import com.igexin.push.core.CoreManager;
import com.igexin.push.net.packet.CommandRequest;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<? extends GTIntentService> serviceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        CoreManager.getInstance().start(context);
    }

    // From now on the SDK's events go to this service.
    public <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> service) {
        serviceClass = service;
    }

    public Class<? extends GTIntentService> getServiceClass() {
        return serviceClass;
    }

    // 0 when sent; the result arrives in onReceiveCommandResult.
    public int setTag(Context context, Tag[] tags, String sn) {
        String[] names = new String[tags.length];
        for (int i = 0; i < tags.length; i++) {
            names[i] = tags[i].getName();
        }
        return send("T-" + sn, new CommandRequest(SetTagCmdMessage.ACTION, sn, names)) ? 0 : 20008;
    }

    public boolean bindAlias(Context context, String alias) {
        String sn = String.valueOf(System.currentTimeMillis());
        return send("A-" + sn, new CommandRequest(BindAliasCmdMessage.ACTION, sn, alias));
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        if (actionid < 90001 || actionid > 90999) {
            return false;
        }
        return send("F-" + taskid, new CommandRequest(FeedbackCmdMessage.ACTION, taskid, taskid, messageid,
                String.valueOf(actionid)));
    }

    private boolean send(String key, CommandRequest request) {
        return CoreManager.getInstance().connection.send(key, request, true) >= 0;
    }
}
