/*
 * Handles each ping-wake alarm by holding a partial wake lock while Paho checks whether a
 * keep-alive ping is due. The lock is created on the first alarm and is not reference-counted, so
 * one release frees it however many acquires came before. A HeartbeatListener frees the lock when
 * the check succeeds, fails or sends nothing, and release lets the side receiver free it on
 * shutdown.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import org.eclipse.paho.client.mqttv3.internal.ClientComms;
import com.zallarix.pushservice.sdk.util.PushLog;

public class AlarmReceiver extends BroadcastReceiver {
    private ZallarixPushService service;
    private ClientComms clientComms;
    private PowerManager.WakeLock wakeLock;
    private int netWakeCount = 0;

    public AlarmReceiver(ZallarixPushService service, ClientComms clientComms) {
        this.service = service;
        this.clientComms = clientComms;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //首次收到心跳闹钟时创建wake锁
        if (wakeLock == null) {
            //Get wake lock
            PowerManager powerManager = (PowerManager) service
                    .getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    "com.zallarix.pushservice.sdk.global.WAKE_LOCK");
            // Without reference counting, overlapping alarms do not stack acquires, and the first
            // listener callback releases the lock for all of them.
            wakeLock.setReferenceCounted(false);
        }
        // Goes up once per alarm and down once per listener callback or release call; it is only
        // logged and never decides whether to release.
        netWakeCount++;
        wakeLock.acquire();
        PushLog.info("Sending HeartBeat.");
        HeartbeatListener listener = new HeartbeatListener(this);
        // Paho sends no ping when none is due yet and then calls no listener method.
        if (clientComms.checkForActivity(listener) == null) {
            listener.onNotExecuted(null);
        }
    }

    final void releaseNetWakeLock() {
        netWakeCount--;
        PushLog.info("Net wakelock count:" + netWakeCount);
        // The isHeld check skips the release when the lock was never acquired or has already been
        // freed by an earlier callback.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * 由外部调用，取消广播接收接后释放wakeLock
     */
    public void release() {
        //如果有wakeLock，释放
        releaseNetWakeLock();
    }
}
