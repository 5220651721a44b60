/*
 * Records a running state as run.pid in the app's files directory, with stop.lock as an alternate
 * marker. isRunning settles which file stands and reports the state. createPidFile calls it first,
 * so a stop lock may be renamed or removed before any new pid file is made.
 */
package com.igexin.sdk.runstate;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public final class RunStateFile {
    private Context context;
    public String runPidPath;
    private String stopLockPath;

    public RunStateFile(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        runPidPath = context.getFilesDir().getPath() + "/run.pid";
        stopLockPath = context.getFilesDir().getPath() + "/stop.lock";
    }

    public final boolean isRunning() {
        File pidFile;
        File lockFile;
        if (runPidPath != null) {
            pidFile = new File(runPidPath);
        } else {
            pidFile = null;
        }
        if (stopLockPath != null) {
            lockFile = new File(stopLockPath);
        } else {
            lockFile = null;
        }
        // If both files exist, the pid file wins and the lock is deleted, leaving only run.pid.
        if (pidFile != null && pidFile.exists()) {
            if (lockFile != null && lockFile.exists()) {
                lockFile.delete();
            }
            return true;
        } else if (lockFile != null && lockFile.exists() && lockFile.renameTo(new File(runPidPath))) {
            // The stop lock was turned back into the run pid file
            new RestoredRunHandler(context).onRunRestored();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates run.pid only when isRunning found neither file; an IOException is printed, not
     * thrown.
     */
    public final void createPidFile() {
        if (!isRunning() && runPidPath != null) {
            File pidFile = new File(runPidPath);
            try {
                pidFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
