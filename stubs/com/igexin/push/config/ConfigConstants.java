// Stand-in for the Getui SDK's configuration constants.
package com.igexin.push.config;

public final class ConfigConstants {
    public static String LOG_TAG = "PushSdk";
}
