/*
 * Forwards a bind-request broadcast to the service's registrar, passing the package name from the
 * BIND_APPLICATION_PACKAGE_NAME extra. It does nothing else and keeps no state of its own.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BindApplicationReceiver extends BroadcastReceiver {
    ZallarixPushService service = null;

    public BindApplicationReceiver(ZallarixPushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.appManager.bindApplication(intent.getStringExtra("BIND_APPLICATION_PACKAGE_NAME"));
    }

}
