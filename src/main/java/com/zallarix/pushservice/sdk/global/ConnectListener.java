/*
 * Reacts to the result of an asynchronous MQTT connect started by a ConnectThread. On success it
 * resets the reconnect backoff, cancels any pending retry alarm, subscribes to the device's
 * personal topic and brings each group's subscription in line with its status, then clears quit
 * groups. A subscription failure and a connect failure both go to the manager's connectionLost,
 * which arms the next retry alarm.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.AlarmManager;
import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import com.zallarix.pushservice.sdk.util.PushLog;
import com.zallarix.pushservice.sdk.shared.data.GroupInfo;

import java.util.Map;

class ConnectListener implements IMqttActionListener {
    final PushConnectionManager.ConnectThread connectThread;

    ConnectListener(PushConnectionManager.ConnectThread connectThread) {
        this.connectThread = connectThread;
    }

    @Override
    public void onSuccess(IMqttToken iMqttToken) {
        PushLog.info("MQTT Connection established.");
        try {
            // Resetting here means the next failure waits the initial 15 seconds again, not the
            // grown delay.
            PushConfig.resetRetryDelay();

            AlarmManager alarmMgr = (AlarmManager) connectThread.manager.service.getSystemService(Context.ALARM_SERVICE);
            // A retry alarm armed by an earlier connectionLost would otherwise still fire and
            // start another connect attempt on top of this live connection.
            alarmMgr.cancel(connectThread.manager.retryIntent);

            // QoS 1 is used for the personal topic and for every group topic below.
            connectThread.manager.mqttClient.subscribe("personal_" + connectThread.manager.clientId, 1);
            for (final Map.Entry<?, GroupInfo> entry : connectThread.manager.service.appManager.groups.entrySet()) {
                // Status 4 leads to a subscribe and status 5 to an unsubscribe; groups with any
                // other status are left untouched.
                if (entry.getValue().status == 4) {
                    connectThread.manager.mqttClient.subscribe("group_" + entry.getValue().id, 1);
                    PushLog.debug("Subscribed to group_" + entry.getValue().id);
                } else if (entry.getValue().status == 5) {
                    connectThread.manager.mqttClient.unsubscribe("group_" + entry.getValue().id);
                    PushLog.debug("Unsubscribed to group_" + entry.getValue().id);
                }
            }

            // Skipped when any subscribe or unsubscribe throws, so the same group changes are
            // tried again on the next successful connect.
            connectThread.manager.service.appManager.clearQuitGroups();
        } catch (MqttException e) {
            PushLog.debug("Failed on Subscription.");
            e.printStackTrace();

            connectThread.manager.connectionLost(e);
        }
    }

    @Override
    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
        PushLog.debug("Failed on Connection." + throwable.getMessage());
        connectThread.manager.connectionLost(throwable);
    }

    public void onNotExecuted(IMqttToken token) {}

}
