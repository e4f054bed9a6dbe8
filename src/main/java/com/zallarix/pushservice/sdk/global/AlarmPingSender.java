/*
 * Drives the MQTT client's keep-alive pings through the Android alarm service. init stores the
 * client's comms object and hands a new AlarmReceiver to the service's side receiver. start builds
 * a broadcast PendingIntent for the ping-wake action and arms the first alarm at the keep-alive
 * interval. Each alarm broadcast reaches the AlarmReceiver, schedule arms the next one, and stop
 * cancels the pending one. init must run before start, because start reads the keep-alive from
 * clientComms.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;
import com.zallarix.pushservice.sdk.util.PushLog;

public class AlarmPingSender implements MqttPingSender {
    private ClientComms clientComms;
    private ZallarixPushService service;
    private PendingIntent pingIntent;

    private AlarmReceiver alarmReceiver;

    public AlarmPingSender(ZallarixPushService service) {
        this.service = service;
    }

    @Override
    public void init(ClientComms clientComms) {
        this.clientComms = clientComms;
        // The side receiver forwards ping-wake broadcasts to this receiver only once it has been
        // set there on the next line.
        this.alarmReceiver = new AlarmReceiver(service, this.clientComms);
        service.sideReceiver.setAlarmReceiver(alarmReceiver);
    }

    @Override
    public void start() {
        Intent pingIntent = new Intent();
        pingIntent.setAction("com.zallarix.pushservice.sdk.action.ACTION_PING_WAKE");
        pingIntent.setPackage(service.getPackageName());
        // Request code 2748 with FLAG_UPDATE_CURRENT gives every start the same PendingIntent
        // identity, so stop and schedule act on one alarm rather than several.
        this.pingIntent = PendingIntent.getBroadcast(service, 2748, pingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        schedule(clientComms.getKeepAlive());
    }

    @Override
    public void stop() {
        try {
            AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pingIntent);
        }catch (Exception ex){
            PushLog.error("AlarmPingSender stop exception :"+ex.getMessage());
        }
    }

    @Override
    public void schedule(long delayInMilliseconds) {
        // RTC_WAKEUP needs an absolute wall-clock time, so the relative delay is added to now: for
        // example 1,000,000 ms plus a 60,000 ms keep-alive gives 1,060,000.
        long nextAlarmInMilliseconds = System.currentTimeMillis()
                + delayInMilliseconds;

        AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        // Setting an alarm with the same PendingIntent replaces any alarm still pending, so at
        // most one ping alarm is ever armed.
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmInMilliseconds, pingIntent);

    }
}
