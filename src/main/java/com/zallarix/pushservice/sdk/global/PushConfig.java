/*
 * Holds process-wide mutable settings as static fields read by the connection code: server and
 * lookup addresses, API paths, MQTT timeouts and a reconnect backoff. The backoff is consumed by
 * nextRetryDelay on each lost connection and restored by resetRetryDelay once a connection
 * succeeds.
 */
package com.zallarix.pushservice.sdk.global;

public class PushConfig {
    public static boolean loggingEnabled = false;
    public static boolean customServerEnabled = true;
    public static boolean usePushService = true;
    public static boolean useSingleDns = false;
    public static String pushServerUrl = "https://notify.example:48089";
    public static String pushDnsUrl = "https://notify.example:38082/dns";

    public static String apsServerUrl = "https://gateway.example:48082";
    public static String registerPath = "/api/register";
    public static String joinGroupPath = "/api/joinGroup";
    public static String quitGroupPath = "/api/quitGroup";
    public static boolean firstDeviceIdRequest = false;
    public static boolean secondDeviceIdRequest = false;
    public static String apsServerBackupUrl = "https://gateway2.example:48082";
    public static String apsDnsUrl = "https://gateway.example:38083/dns";
    public static String apsBackupDnsUrl = "https://gateway2.example:38083/dns";

    public static String mqttServerUrl = "tcp://gateway.example:2883";
    /**
     * These MQTT values are copied into the connect options when a PushConnectionManager is built,
     * so changing them later does not affect an existing manager.
     */
    public static int connectTimeout = 30;
    public static int requestTimeout = 30;
    public static int pingTimeout = 30;
    public static int keepAliveInterval = 240;
    public static boolean cleanSession = false;
    public static int disconnectTimeout = 1;

    /**
     * In seconds; only nextRetryDelay and resetRetryDelay change it.
     */
    private static int retryDelay = 15;

    /**
     * The three API paths are restored to their defaults as well, undoing any earlier change to
     * them.
     */
    public static void setServerUrls(String aps, String apsDns) {
        apsServerUrl = aps;
        registerPath = "/api/register";
        joinGroupPath = "/api/joinGroup";
        quitGroupPath = "/api/quitGroup";
        apsDnsUrl = apsDns;
    }

    /**
     * Returns the current delay and doubles the stored one, clamping once it passes 960: calls
     * yield 15, 30, 60, 120, 240, 480, 960, after which 1920 is stored, clamped back to 960 on the
     * next call, so every later call returns 960.
     */
    public static int nextRetryDelay() {
        int currentDelay;
        if (retryDelay > 960) {
            retryDelay = 960;
            currentDelay = retryDelay;
        } else {
            currentDelay = retryDelay;
            retryDelay *= 2;
        }
        return currentDelay;
    }

    public static void resetRetryDelay() {
        retryDelay = 15;
    }
}
