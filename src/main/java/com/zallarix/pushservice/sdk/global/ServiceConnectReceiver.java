/*
 * Broadcast receiver that answers a SERVICE_CONNECT_SIGNAL by sending a SERVICE_START_SIGNAL to
 * the package named in the BIND_APPLICATION_PACKAGE_NAME extra, with this process's package name
 * attached as DY_PACKAGE. It ignores intents with any other action.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallarix.pushservice.sdk.util.PushLog;
import com.zallarix.pushservice.sdk.shared.BroadcastHelper;

class ServiceConnectReceiver extends BroadcastReceiver
{

    final ZallarixPushService service;

    ServiceConnectReceiver(ZallarixPushService service)
    {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, Intent intent)
    {

        if (!"com.zallarix.pushservice.sdk.action.SERVICE_CONNECT_SIGNAL".equals(intent.getAction())) {
            return;
        }

        Intent signalToApp = new Intent();
        signalToApp.setAction("com.zallarix.pushservice.sdk.action.SERVICE_START_SIGNAL");
        signalToApp
                .setPackage(intent.getStringExtra("BIND_APPLICATION_PACKAGE_NAME"));
        signalToApp.putExtra("DY_PACKAGE", context.getPackageName());

        BroadcastHelper.sendBroadcast(this.service, signalToApp);

        // The log reads START_APPLICATION_PACKAGE_NAME, a different extra from the one used to
        // address the signal.
        PushLog.info(
                "DY_PACKAGE connected "
                        + context.getPackageName()
                        + ", "
                        + intent.getStringExtra("START_APPLICATION_PACKAGE_NAME"));
    }
}
