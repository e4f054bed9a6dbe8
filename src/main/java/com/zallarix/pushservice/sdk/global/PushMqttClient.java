/*
 * Subclasses the Paho async client only to expose the state of its protected comms field. This
 * lets a caller tell a connect in progress from an idle, disconnected client.
 */
package com.zallarix.pushservice.sdk.global;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttPingSender;

/**
 * The Paho client with isConnecting(), which PushConnectionManager asks before it reconnects.
 */
class PushMqttClient extends MqttAsyncClient {

    PushMqttClient(String serverURI, String clientId, MqttClientPersistence persistence, MqttPingSender pingSender) throws MqttException {
        super(serverURI, clientId, persistence, pingSender);
    }

    public boolean isConnecting() {
        return comms.isConnecting();
    }
}
