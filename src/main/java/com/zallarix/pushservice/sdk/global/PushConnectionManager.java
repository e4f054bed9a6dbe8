/*
 * Keeps one device's MQTT push connection alive and turns incoming messages into broadcasts to the
 * target apps. start launches an InfoThread that loads registration data through appManager. Once
 * registered, it records the device id and personal key and launches a ConnectThread, which asks
 * lookup servers for the broker address, builds the client and connects asynchronously through a
 * ConnectListener. Every failure path calls connectionLost, which arms a wake-up alarm with the
 * backed-off delay. reconnect picks which thread to run again. Type 1 messages are AES-decrypted
 * with a group or personal key before being broadcast.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import com.zallarix.androiddns.ZallarixDNSClient;
import com.zallarix.androiddns.ZallarixDNSOptions;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import com.zallarix.pushservice.sdk.RotatingStringList;
import com.zallarix.pushservice.sdk.util.PushLog;
import com.zallarix.pushservice.sdk.shared.BroadcastHelper;
import com.zallarix.pushservice.sdk.shared.PayloadParser;
import com.zallarix.pushservice.sdk.shared.ServiceRegistry;
import com.zallarix.pushservice.sdk.shared.data.CommonContentMessage;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PushConnectionManager implements MqttCallback {

    ZallarixPushService service;

    /**
     * Created by ConnectThread on first use and replaced when a new attempt finds it still
     * connected or connecting.
     */
    PushMqttClient mqttClient;

    private MqttConnectOptions connectOptions;

    private IMqttToken connectToken;

    private InfoThread infoThread = null;
    private ConnectThread connectThread = null;

    /**
     * The same PendingIntent is armed and cancelled by connectionLost and cancelled by
     * ConnectListener on success.
     */
    PendingIntent retryIntent = null;
    private ZallarixDNSClient dnsClient = null;
    /**
     * Lookup servers that ConnectThread tries in order to learn the broker address.
     */
    private RotatingStringList serverList;


    /**
     * Copied from appManager.deviceId by InfoThread; it serves as the MQTT client id, forms the
     * personal topic and is sent as the id query parameter to the lookup servers.
     */
    String clientId;
    private String personalKey;

    public PushConnectionManager(ZallarixPushService service) {
        this.service = service;

        connectOptions = new MqttConnectOptions();
        connectOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
        connectOptions.setConnectionTimeout(PushConfig.connectTimeout);
        connectOptions.setKeepAliveInterval(PushConfig.keepAliveInterval);
        connectOptions.setCleanSession(PushConfig.cleanSession);
        // The user name has the form "0|<sdk version>|<API level>"; on API level 30, for example,
        // it ends in "|30".
        connectOptions.setUserName("0" + "|" + ServiceRegistry.getSdkVersion() + "|" + Build.VERSION.SDK_INT);
        PushLog.info("PushConnectionManager " + connectOptions.getUserName());

        Intent retryIntentObj = new Intent();
        retryIntentObj.setAction("com.zallarix.pushservice.sdk.action.RETRY_NETWORK");
        retryIntentObj.setPackage(service.getPackageName());

        // A fixed request code with FLAG_UPDATE_CURRENT yields one shared PendingIntent, so cancel
        // in connectionLost removes any alarm armed earlier.
        retryIntent = PendingIntent.getBroadcast(service, 1911, retryIntentObj, PendingIntent.FLAG_UPDATE_CURRENT);

        dnsClient = new ZallarixDNSClient(new ZallarixDNSOptions(), service);
        serverList = new RotatingStringList(0);
        // With useSingleDns only pushDnsUrl is tried; otherwise the primary APS lookup address
        // comes first and the backup second.
        if (PushConfig.useSingleDns) {
            serverList.setItems(new String[]{PushConfig.pushDnsUrl});
        } else {
            serverList.setItems(new String[]{PushConfig.apsDnsUrl, PushConfig.apsBackupDnsUrl});
        }
    }

    /**
     * reconnect calls infoThread.isAlive(), so start must be called before reconnect or
     * resyncGroups.
     */
    public void start() {
        infoThread = new InfoThread();
        infoThread.start();

    }

    @Override
    public void connectionLost(Throwable throwable) {
        throwable.printStackTrace();
        PushLog.error("Connection Lost " + throwable.getMessage());

        AlarmManager manager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        // Cancelling before arming keeps at most one retry alarm pending even when failures arrive
        // close together.
        manager.cancel(retryIntent);

        int retryDelay = PushConfig.nextRetryDelay();
        // On the third failure in a row the delay is 60, so the alarm is set 60000 ms from now;
        // the largest delay, 960 s, still fits the int product.
        long delayTime = System.currentTimeMillis() + retryDelay * 1000;

        PushLog.info("Connection Lost, will retry in " + retryDelay + " seconds.");
        manager.set(AlarmManager.RTC_WAKEUP, delayTime, retryIntent);

    }

    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PushMessage message = PayloadParser.parse(mqttMessage.getPayload(), PushMessage.class);
        // A payload that cannot be parsed is dropped without a retry.
        if (message == null) {
            PushLog.error("PushConnectionManager messageArrived parse msg ERROR");
            return;
        }
        PushLog.debug("Push Message received. PID:" + Process.myPid() + ", isGroup:" + message.isGroup + ", targetId:" + message.targetId + ", type:" + message.type + ", package:" + message.packageName);
        if (message.type == 1) {
            String key = null;
            if (message.isGroup) {
                // An unknown group id leaves key null, and the message is dropped below.
                if (service.appManager.groups.containsKey(message.targetId)) {
                    key = service.appManager.groups.get(message.targetId).encryptionKey;
                }
            } else {
                key = personalKey;
            }

            if (key == null) {
                PushLog.warn("A new message received but the corresponding key to descrpyt is not found, this is probably due to a delayed sync of group subscription. GroupId: " + message.targetId);
                return;
            }

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Both key and IV arrive as Base64 text; the decrypted bytes replace the encrypted
            // payload on the same message object, and any cipher exception is thrown out of
            // messageArrived.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "AES"), new IvParameterSpec(Base64.decode(message.iv, Base64.DEFAULT)));
            message.payload = cipher.doFinal(message.payload);

            // Only style 1 payloads are parsed into a CommonContentMessage; the others are
            // delivered as raw decrypted bytes.
            if (message.style == 1) {
                message.commonContentMessage = PayloadParser.parse(message.payload, CommonContentMessage.class);
            }
            Intent intent = new Intent();
            intent.setAction("com.zallarix.pushservice.sdk.event.RECEIVE_PUSH_MESSAGE");
            // Addressing the target package limits delivery to that app, and
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach it even while it is in the
            // stopped state.
            intent.setPackage(message.packageName);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra("APP_PUSH_MESSAGE", message);
            BroadcastHelper.sendBroadcast(service, intent);
            PushLog.debug("Send broadcast " + message.style + ", " + message.packageName);
        } else if (message.type == 2) {
            if (message.action == 3) {
                PushLog.debug("SYNC action received. Will disconnect and load data from internet.");
                // reconnect then chooses between InfoThread and ConnectThread from the
                // registration and client state at that moment.
                service.appManager.requestResync();
                reconnect();
            }
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        // Currently no action taken.
    }

    class InfoThread extends Thread {
        /**
         * Loads registration data and starts a ConnectThread only when the device ends up
         * registered; otherwise nothing further is started here. Any exception arms a retry
         * through connectionLost.
         */
        public void run() {
            // Runs again when a sync failed after the data was recovered: no connect thread yet.
            if (service.appManager.registered && connectThread != null) {
                return;
            }
            try {
                service.appManager.recoverAndSync();
                if (service.appManager.registered) {
                    clientId = service.appManager.deviceId;
                    personalKey = service.appManager.encryptionKey;

                    connectThread = new ConnectThread();
                    connectThread.start();

                }
            } catch (Exception e) {
                PushLog.debug("Cannot retrieve basic information from network. Push service will not start working until network is available and relevant meta data are downloaded.");
                connectionLost(e);
            }
        }
    }

    class ConnectThread extends Thread {
        // Outer instance, reached from ConnectListener.
        final PushConnectionManager manager = PushConnectionManager.this;

        /**
         * Asks each lookup server at most once, passing the client id, and stops at the first
         * non-empty body. With two servers, if the primary throws, returns a non-success status or
         * an empty body, next() moves on to the backup. serverList.reset() runs whether or not any
         * server answered.
         */
        public void run() {
            try {
                OkHttpClient httpClient = SslHttpClientFactory.getClient();
                Request request;
                String sslUrl = null;
                for (int i = 0; i < serverList.size(); i++) {
                    request = new Request.Builder().url(dnsClient.resolveURLString(serverList.current()) + "?id=" + clientId).build();
                    PushLog.info("Connect server : " + serverList.current());
                    try (Response response = httpClient.newCall(request).execute()) {
                        if (response != null && response.isSuccessful()) {
                            // The response body is taken as the broker URL.
                            sslUrl = response.body().string();
                        }
                    } catch (Exception ex) {
                        // Request failed; fall through to the next server.
                    }
                    if (!TextUtils.isEmpty(sslUrl)) {
                        break;
                    } else {
                        serverList.next();
                    }

                }
                serverList.reset();

                // When no lookup server answers, the last known address stays.
                if (!TextUtils.isEmpty(sslUrl)) {
                    // Stored in the shared config, so clients created later in this process use
                    // the looked-up address.
                    PushConfig.mqttServerUrl = sslUrl;
                }

                if (mqttClient == null) {
                    ErrorLog.logError(PushConfig.mqttServerUrl + " mMqttClientId:" + clientId);
                    PushLog.info("server url " + PushConfig.mqttServerUrl);
                    mqttClient = new PushMqttClient(dnsClient.resolveURLString(PushConfig.mqttServerUrl), clientId, null, new AlarmPingSender(service));
                }

                // A client still connected or connecting is disconnected, closed and replaced, so
                // connect is only called on an idle client.
                if (mqttClient.isConnected() || mqttClient.isConnecting()) {
                    PushLog.info("Actively disconnecting from MQTT server.");
                    // disconnectTimeout is in seconds, so the default of 1 gives a 1000 ms quiesce
                    // time.
                    mqttClient.disconnect(PushConfig.disconnectTimeout * 1000);
                    mqttClient.close();

                    mqttClient = new PushMqttClient(dnsClient.resolveURLString(PushConfig.mqttServerUrl), clientId, null, new AlarmPingSender(service));
                }

                // The callback is set before connecting, so messages and losses on this connection
                // reach this manager.
                mqttClient.setCallback(PushConnectionManager.this);
                // connect returns at once; the outcome arrives in ConnectListener, and
                // connectToken keeps the token.
                connectToken = mqttClient.connect(connectOptions, null, new ConnectListener(this));//连接mqtt

            } catch (MqttException ex) {
                PushLog.info("MQTT Network Error " + ex.getMessage());
                ErrorLog.logError("MqttException:" + ex.getMessage());
                connectionLost(ex);
            } catch (IOException ex) {
                PushLog.info("IOException " + ex.getMessage());
                ErrorLog.logError("IOException:" + ex.getMessage());
                connectionLost(ex);
            } catch (Exception e) {
                PushLog.info("Exception " + e.getMessage());
                ErrorLog.logError("Exception:" + e.getMessage());
                connectionLost(e);
            }
        }
    }



    public void closeClient() {
        try {
            // Acts only on a client that is connected or connecting; an idle or absent client is
            // left as it is.
            if (mqttClient != null && (mqttClient.isConnected() || mqttClient.isConnecting())) {
                mqttClient.disconnectForcibly(1);
                mqttClient.close();
                PushLog.info("Forcing Client to close.");
            }
        } catch (MqttException e) {
            PushLog.warn("Cannot force client to close onDestroy()");
        }
    }

    public void reconnect() {
        // InfoThread runs again when the device is unregistered or no ConnectThread was ever made,
        // unless one is still running. ConnectThread runs again only when none is running and the
        // client is absent or idle. Otherwise nothing starts.
        if ((!service.appManager.registered || connectThread == null) && !infoThread.isAlive()) {
            infoThread = new InfoThread();
            infoThread.start();
        } else if (service.appManager.registered && connectThread != null && !connectThread.isAlive() && (mqttClient == null || (!mqttClient.isConnected() && !mqttClient.isConnecting()))) {
            connectThread = new ConnectThread();
            connectThread.start();

        } else {
            PushLog.info("Will not retry connection as connection is either established or undergo.");
        }
    }

    public void resyncGroups() {
        PushLog.info("Reloading GroupInfo to sync with server.");
        // Groups are marked unbound before reconnect, so the next registration load sees them as
        // needing a fresh sync.
        service.appManager.markUnbound();
        reconnect();

    }
}
