// Stand-in for the Getui SDK's connection status; a change is handed to the app's push service.
package com.igexin.push.core;

import com.igexin.sdk.GTIntentService;

public final class StatusManager {
    public enum Status { OFFLINE, ALIVE }

    private static final StatusManager INSTANCE = new StatusManager();
    private Status status = Status.OFFLINE;

    public static StatusManager getInstance() {
        return INSTANCE;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        if (this.status == status) {
            return;
        }
        this.status = status;
        CoreManager.getInstance().deliver(GTIntentService.ONLINE_STATE, status == Status.ALIVE);
    }
}
