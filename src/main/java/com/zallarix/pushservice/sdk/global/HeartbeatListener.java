/*
 * Receives the outcome of one keep-alive check started by AlarmReceiver. Each of the three
 * outcomes releases the wake lock that the alarm acquired, so exactly one of them has to run for
 * each alarm.
 */
package com.zallarix.pushservice.sdk.global;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import com.zallarix.pushservice.sdk.util.PushLog;

/**
 Heartbeat callback methods
 */
class HeartbeatListener implements IMqttActionListener {

    final AlarmReceiver alarmReceiver;

    HeartbeatListener(AlarmReceiver alarmReceiver) {
        this.alarmReceiver = alarmReceiver;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        alarmReceiver.releaseNetWakeLock();
        PushLog.info("Heartbeat sent and received.");
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        alarmReceiver.releaseNetWakeLock();
        PushLog.info("Heartbeat sent but failed.");
    }

    /**
     * This method is not part of Paho's listener interface; AlarmReceiver calls it directly when
     * checkForActivity returns no token.
     */
    public void onNotExecuted(IMqttToken asyncActionToken) {
        alarmReceiver.releaseNetWakeLock();
        PushLog.info("Heartbeat intended to be sent but scheduled send time hasn't come.");
    }
}
