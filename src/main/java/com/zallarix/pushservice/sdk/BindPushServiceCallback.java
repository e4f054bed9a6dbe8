/*
 * A step, run after the permission request, that marks the push event handler as started in the
 * shared preferences. It then broadcasts an INVOKE_PUSH_SERVICE intent limited to this app's
 * package, carrying the package name as an extra.
 */
package com.zallarix.pushservice.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zallarix.pushservice.sdk.util.PushLog;
import com.zallarix.pushservice.sdk.shared.BroadcastHelper;

final class BindPushServiceCallback implements ZallarixPushProxy.ProceedCallback {
    final Context context;

    BindPushServiceCallback(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // MODE_MULTI_PROCESS matches every other reader and writer of ZALLARIX_PUSH_STORAGE, so
        // separate processes of the app see the same flags.
        SharedPreferences preferences = context.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS);
        preferences.edit().putBoolean("KEY_EVENT_HANDLER_START_FLAG", true).apply();

        Intent intent = new Intent();
        intent.setAction("com.zallarix.pushservice.sdk.action.INVOKE_PUSH_SERVICE");
        // setPackage restricts delivery of this broadcast to receivers inside this app.
        intent.setPackage(context.getPackageName());
        PushLog.error("jdoe, bindPushService, " + context.getPackageName());
        intent.putExtra("BIND_APPLICATION_PACKAGE_NAME", context.getPackageName());
        BroadcastHelper.sendBroadcast(context, intent);
    }
}
