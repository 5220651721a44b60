/*
 * Tracks a one-time marker file named init.pid in the app's files directory: the constructor fixes
 * its path, pidFileExists checks for it, and createPidFile makes it only if it is absent.
 */
package com.igexin.sdk.runstate;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public final class InitPidFile {
    private String pidPath;

    /**
     * With a null context the path stays null, so pidFileExists then reports false and
     * createPidFile does nothing.
     */
    public InitPidFile(Context context) {
        if (context == null) {
            return;
        }
        pidPath = context.getFilesDir().getPath() + "/init.pid";
    }

    public final boolean pidFileExists() {
        if (pidPath != null) {
            File pidFile = new File(pidPath);
            if (pidFile.exists()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public final void createPidFile() {
        if (!pidFileExists() && pidPath != null) {
            File pidFile = new File(pidPath);
            try {
                pidFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
