/*
 * Keeps one process-wide wrapper around a private SharedPreferences file. The wrapper is rebuilt
 * when a different application context is passed. Reads default to an empty string or zero, and
 * writes are queued without waiting.
 */
package com.foxconn.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The libraries' key/value store: one SharedPreferences file of the application.
 */
public class SharedPreferenceUtil {
    public static final String FILE_NAME = "FxcSharedPreference";
    private static SharedPreferenceUtil sInstance;
    private final Context mAppContext;
    private final SharedPreferences mPreferences;

    private SharedPreferenceUtil(Context appContext) {
        mAppContext = appContext;
        mPreferences = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferenceUtil getInstance(Context context) {
        // Falls back to the given context when it has no application context; holding the
        // application context keeps the static instance from holding an activity.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by identity: any other context replaces the instance, otherwise the existing
        // one is reused.
        if (sInstance == null || sInstance.mAppContext != app) {
            sInstance = new SharedPreferenceUtil(app);
        }
        return sInstance;
    }

    /** "" when the key is missing. */
    public String readSharedPreference(String key) {
        return mPreferences.getString(key, "");
    }

    /** 0 when the key is missing. */
    public int readSharedPreference_int(String key) {
        return mPreferences.getInt(key, 0);
    }

    public void saveSharedPreference(String key, String value) {
        // apply() returns at once and writes to disk in the background; reads from these
        // preferences see the new value straight away.
        mPreferences.edit().putString(key, value).apply();
    }

    public void saveSharedPreference(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}
