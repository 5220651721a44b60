/*
 * Starts one daemon thread that runs logcat filtered to this process's id and appends every line
 * it reads to logcat.log in the app's cache directory. The static thread field makes init a
 * one-time step: later calls return at once, even after the thread has ended. Capture ends when
 * logcat's output closes or an IOException is thrown, and since the writer appends, the file keeps
 * growing across runs.
 */
package com.welrirel.fxc.analytics.logcat;

import android.content.Context;

import com.foxconn.lib.log.LogUtil;
import com.welrirel.fxc.account.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Copies this process's logcat output into cacheDir/logcat.log, from the first init on.
 */
public class LogcatHelper {
    private static Thread sThread;

    public static synchronized void init(Context context) {
        // Once a thread has been created it is never replaced, so a capture that stopped is not
        // restarted by calling init again.
        if (sThread != null) {
            return;
        }
        final File file = new File(context.getCacheDir(), "logcat.log");
        sThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time",
                            "--pid=" + android.os.Process.myPid()});
                    BufferedReader reader = null;
                    FileWriter writer = null;
                    try {
                        reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        // true opens the file in append mode, so output from earlier runs is kept.
                        writer = new FileWriter(file, true);
                        String line;
                        while ((line = reader.readLine()) != null) {
                            writer.write(line + "\n");
                            // Flushing after each line puts every line read into the file at once,
                            // even if the process dies before the loop ends.
                            writer.flush();
                        }
                        writer.close();
                    } finally {
                        Utils.closeIO(writer);
                        Utils.closeIO(reader);
                        // Stops the logcat child process on every way out of the loop, including
                        // an exception.
                        process.destroy();
                    }
                } catch (IOException e) {
                    LogUtil.d("LogcatHelper", "logcat capture stopped: " + e.getMessage());
                }
            }
        }, "LogcatHelper");
        // As a daemon the thread does not keep the runtime alive at exit.
        sThread.setDaemon(true);
        sThread.start();
    }
}
