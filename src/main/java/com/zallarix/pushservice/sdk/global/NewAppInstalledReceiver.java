/*
 * Handles package-added broadcasts by running a NewAppCheckTask on a new thread, so the work does
 * not stay in onReceive. The task is given this receiver, the context and the original intent.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallarix.pushservice.sdk.util.PushLog;

public class NewAppInstalledReceiver extends BroadcastReceiver {
    ZallarixPushService service = null;

    public NewAppInstalledReceiver(ZallarixPushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushLog.info("New app installation detected.");
        new Thread(new NewAppCheckTask(this, context, intent)).start();
    }

}
