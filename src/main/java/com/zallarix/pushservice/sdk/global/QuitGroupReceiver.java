/*
 * Handles the app's quit-group broadcast by removing the listed group ids from the service's app
 * manager. It resyncs groups through the session manager only when that removal reports a change.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallarix.pushservice.sdk.util.PushLog;

import java.util.Arrays;

public class QuitGroupReceiver extends BroadcastReceiver {
    private ZallarixPushService service;

    public QuitGroupReceiver(ZallarixPushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The ids arrive as the QUIT_GROUP_IDS string array extra, which is null when the extra is
        // missing.
        String[] groupIds = intent.getStringArrayExtra("QUIT_GROUP_IDS");
        PushLog.info("New quitGroup request from Application received: " + Arrays.toString(groupIds));

        if (service.appManager.removeGroups(groupIds)) {
            service.sessionManager.resyncGroups();
        }
    }
}
