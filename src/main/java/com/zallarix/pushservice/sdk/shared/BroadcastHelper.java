package com.zallarix.pushservice.sdk.shared;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the SDK's intents. Each one is a broadcast: the push service is started by the
 * PushServiceInvoker receiver, so startService hands its intent to that receiver.
 */
public class BroadcastHelper {

    public static void startService(Context context, Intent intent) {
        sendBroadcast(context, intent);
    }

    public static void send(Context context, Intent intent) {
        sendBroadcast(context, intent);
    }

    public static void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
