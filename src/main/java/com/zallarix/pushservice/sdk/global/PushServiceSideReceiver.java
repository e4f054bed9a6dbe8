/*
 * A single receiver on the push service that dispatches by action to per-purpose handlers. It
 * covers bind requests, ping-wake alarms, connectivity, screen-on and retry triggers, group join
 * and quit, and package installs. The alarm handler is injected later through setAlarmReceiver,
 * and until then ping-wake broadcasts are ignored. shutdown unregisters the receiver and frees any
 * wake lock still held.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 服务端相应BroadCast
 */
public class PushServiceSideReceiver extends BroadcastReceiver {
    private ZallarixPushService service;

    private BindApplicationReceiver bindReceiver;
    private AlarmReceiver alarmReceiver;
    private ConnectionChangeReceiver connectionReceiver;
    private JoinGroupReceiver joinReceiver;
    private QuitGroupReceiver quitReceiver;
    private NewAppInstalledReceiver newAppReceiver;

    public PushServiceSideReceiver(ZallarixPushService service) {
        this.service = service;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zallarix.pushservice.sdk.action.BIND_PUSH_APPLICATION");
        filter.addAction("com.zallarix.pushservice.sdk.action.ACTION_PING_WAKE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.zallarix.pushservice.sdk.action.RETRY_NETWORK");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("com.zallarix.pushservice.sdk.action.JOIN_GROUPS");
        filter.addAction("com.zallarix.pushservice.sdk.action.QUIT_GROUPS");

        // A filter with a data scheme matches only intents that carry data, so package-added needs
        // its own filter apart from the plain actions above.
        IntentFilter appInstFilter = new IntentFilter();
        appInstFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        appInstFilter.addDataScheme("package");

        // With one receiver registered under two filters, a single onReceive serves both, and one
        // unregisterReceiver call later removes both registrations.
        this.service.registerReceiver(this, filter);
        this.service.registerReceiver(this, appInstFilter);

        // These handlers are never registered themselves; onReceive calls them directly and
        // synchronously.
        bindReceiver = new BindApplicationReceiver(this.service);
        connectionReceiver = new ConnectionChangeReceiver(this.service);
        joinReceiver = new JoinGroupReceiver(this.service);
        quitReceiver = new QuitGroupReceiver(this.service);
        newAppReceiver = new NewAppInstalledReceiver(this.service);
    }

    public void unregister() {
        service.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        switch (action) {
            case "com.zallarix.pushservice.sdk.action.BIND_PUSH_APPLICATION":
                bindReceiver.onReceive(context, intent);
                break;
            case "com.zallarix.pushservice.sdk.action.ACTION_PING_WAKE":
                // The field stays null until AlarmPingSender.init runs, so a wake alarm that
                // arrives before then is dropped.
                if (alarmReceiver != null) {
                    alarmReceiver.onReceive(context, intent);
                }
                break;
            // Three actions share the connection handler, which tells them apart itself.
            case ConnectivityManager.CONNECTIVITY_ACTION:
            case Intent.ACTION_SCREEN_ON:
            case "com.zallarix.pushservice.sdk.action.RETRY_NETWORK":
                connectionReceiver.onReceive(context, intent);
                break;
            case "com.zallarix.pushservice.sdk.action.JOIN_GROUPS":
                joinReceiver.onReceive(context, intent);
                break;
            case "com.zallarix.pushservice.sdk.action.QUIT_GROUPS":
                quitReceiver.onReceive(context, intent);
                break;
            case Intent.ACTION_PACKAGE_ADDED:
                newAppReceiver.onReceive(context, intent);
                break;
        }
    }

    public void shutdown() {
        unregister();

        //如果有wake锁还没被释放,释放一下
        if (alarmReceiver != null) {
            alarmReceiver.release();
        }
    }

    public void setAlarmReceiver(AlarmReceiver alarmReceiver) {
        this.alarmReceiver = alarmReceiver;
    }
}
