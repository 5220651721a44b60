package com.igexin.sdk.runstate;

import android.content.Context;

import com.igexin.base.common.log.Logger;

/**
 * Told when a stop.lock was turned back into run.pid, so the push service runs again.
 */
public final class RestoredRunHandler {
    private final Context context;

    public RestoredRunHandler(Context context) {
        this.context = context;
    }

    public final void onRunRestored() {
        Logger.log("RunStateFile|run restored in " + context.getFilesDir());
    }
}
