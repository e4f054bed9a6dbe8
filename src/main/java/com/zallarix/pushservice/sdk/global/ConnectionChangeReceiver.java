/*
 * Asks the connection manager to reconnect after a connectivity change, a screen-on, or the retry
 * alarm. The first two also reset the retry delay in PushConfig, while the retry-alarm path keeps
 * the current delay. An action that matches no case still reaches the reconnect call.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zallarix.pushservice.sdk.util.PushLog;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    private ZallarixPushService service;

    public ConnectionChangeReceiver(ZallarixPushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                PushConfig.resetRetryDelay();
                PushLog.info("Network retry by internet connectivity change.");
                break;
            case Intent.ACTION_SCREEN_ON:
                PushConfig.resetRetryDelay();
                PushLog.info("Network retry by screen on.");
                break;
            case "com.zallarix.pushservice.sdk.action.RETRY_NETWORK":
                PushLog.info("Network retry by AlarmManager.");
                break;
        }

        // Runs after every action, including ones not matched by the switch.
        service.sessionManager.reconnect();

    }
}
