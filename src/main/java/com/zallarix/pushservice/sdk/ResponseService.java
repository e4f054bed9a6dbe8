/*
 * Relays each start intent as a broadcast. It copies all extras, uses the BROADCAST_ACTION extra
 * as the action, limits delivery to this package, then stops itself.
 */
package com.zallarix.pushservice.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zallarix.pushservice.sdk.shared.BroadcastHelper;

public class ResponseService extends Service {

    public ResponseService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Intent notificationIntent = new Intent();
        notificationIntent.putExtras(intent.getExtras());
        notificationIntent.setAction(intent.getStringExtra("BROADCAST_ACTION"));
        notificationIntent.setPackage(getPackageName());
        notificationIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        BroadcastHelper.sendBroadcast(this, notificationIntent);

        // Stopping right after the relay and returning START_NOT_STICKY keep the service from
        // lingering or being restarted.
        this.stopSelf();

        return Service.START_NOT_STICKY;
    }
}
