/*
 * Handles a join-groups broadcast by adding the group ids from the JOIN_GROUP_IDS extra through
 * the registrar. The connection manager resyncs groups only when the registrar reports a change.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallarix.pushservice.sdk.util.PushLog;

import java.util.Arrays;

public class JoinGroupReceiver extends BroadcastReceiver {
    private ZallarixPushService service;

    public JoinGroupReceiver(ZallarixPushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String[] groupIds = intent.getStringArrayExtra("JOIN_GROUP_IDS");
        PushLog.info("New joinGroup request from Application received: " + Arrays.toString(groupIds));

        //添加到分组中
        if (service.appManager.addGroups(groupIds)) {
            service.sessionManager.resyncGroups();
        }
    }
}
