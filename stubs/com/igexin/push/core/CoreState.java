// Stand-in for the Getui SDK's core state: who this device is to the push server.
package com.igexin.push.core;

public final class CoreState {
    public static boolean firstNego = true;
    public static long nextRandomTime;
    public static long sessionId;
    public static String deviceId;
    public static String deviceInfo;
    public static String registerId;
    public static String registerExtra;
    public static String clientId;
}
