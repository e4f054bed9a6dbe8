/*
 * A short-lived service that turns a start command into a broadcast. It copies all the extras,
 * takes the action from the BROADCAST_ACTION extra, limits delivery to this package (stopped
 * packages included) and sends the result through BroadcastHelper. It stops itself after each
 * command and returns START_NOT_STICKY.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zallarix.pushservice.sdk.shared.BroadcastHelper;

public class RequestService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // With a null intent nothing is sent, but the service still stops.
        if (intent != null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtras(intent.getExtras());
            resultIntent.setAction(intent.getStringExtra("BROADCAST_ACTION"));
            resultIntent.setPackage(getPackageName());
            resultIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            BroadcastHelper.sendBroadcast(this, resultIntent);
        }
        stopSelf();
        return Service.START_NOT_STICKY;
    }
}
