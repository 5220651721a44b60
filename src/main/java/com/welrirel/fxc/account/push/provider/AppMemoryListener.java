/*
 * Reacts to system memory callbacks by trimming or clearing Glide's in-memory image cache. It also
 * remembers the last running-low signal, which getBitmapSize uses to shrink requested bitmap
 * sizes. The remembered level is static, so every instance and every caller sees the same value.
 */
package com.welrirel.fxc.account.push.provider;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.welrirel.fxc.account.utils.GlideApp;

public class AppMemoryListener implements ComponentCallbacks2 {
    private Context context;
    public AppMemoryListener(Context contextInput){
        context = contextInput;
    }
    /**
     * Stays -1 until a callback arrives; a later CRITICAL or MODERATE level replaces LOW and
     * restores the full multiple.
     */
    private static int lastMemoryState = -1;
    @Override
    public void onTrimMemory(int level) {
        //使用该方法来监听app 内存是否处于紧张状态。
        if(TRIM_MEMORY_RUNNING_CRITICAL ==level ||
                TRIM_MEMORY_RUNNING_LOW == level ||
                TRIM_MEMORY_RUNNING_MODERATE == level){
            Log.v("AppMemoryListener","App memory trim memory :"+level);
            lastMemoryState = level;
        }
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            GlideApp.get(context).clearMemory();
        }
        GlideApp.get(context).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        lastMemoryState = TRIM_MEMORY_RUNNING_LOW;
        //This is called when the overall system is running low on memory,
        // and would like actively running processes to try to free up more memory
        GlideApp.get(context).clearMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Only an exact RUNNING_LOW level scales sizes down; CRITICAL still returns 1.
     */
    public static float getBitmapMultiple(){
        if(lastMemoryState == TRIM_MEMORY_RUNNING_LOW){
            return 0.8f;
        }
        return 1f;
    }
    /**
     * The cast truncates toward zero, so 333 under low memory gives 266 (from 266.4).
     */
    public static int getBitmapSize(int originalSize){
        return (int) (originalSize*getBitmapMultiple());
    }
}
