package com.zallarix.pushservice.sdk.shared;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the SDK's intents. Each one is a broadcast: the push service is started by the
 * PushServiceInvoker receiver.
 */
public class BroadcastHelper {

    public static void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
