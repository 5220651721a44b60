// Stand-in for the Getui SDK's GTIntentService: the SDK core starts the app's subclass with an
// event, which is handed to the matching callback.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    public static final String EVENT = "event";
    public static final String DATA = "data";
    public static final int SERVICE_PID = 1;
    public static final int CLIENT_ID = 2;
    public static final int ONLINE_STATE = 3;
    public static final int MESSAGE = 4;
    public static final int NOTIFICATION_ARRIVED = 5;
    public static final int NOTIFICATION_CLICKED = 6;

    public GTIntentService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Object data = intent.getSerializableExtra(DATA);
            switch (intent.getIntExtra(EVENT, 0)) {
                case SERVICE_PID:
                    onReceiveServicePid(this, (Integer) data);
                    break;
                case CLIENT_ID:
                    onReceiveClientId(this, (String) data);
                    break;
                case ONLINE_STATE:
                    onReceiveOnlineState(this, (Boolean) data);
                    break;
                case MESSAGE:
                    if (data instanceof GTTransmitMessage) {
                        onReceiveMessageData(this, (GTTransmitMessage) data);
                    } else {
                        onReceiveCommandResult(this, (GTCmdMessage) data);
                    }
                    break;
                case NOTIFICATION_ARRIVED:
                    onNotificationMessageArrived(this, (GTNotificationMessage) data);
                    break;
                case NOTIFICATION_CLICKED:
                    onNotificationMessageClicked(this, (GTNotificationMessage) data);
                    break;
                default:
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
