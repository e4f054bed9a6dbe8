/*
 * A background service that owns the push session. onCreate registers the connect-signal receiver
 * and sets up logging, with MQTT logging switched by a flag in shared preferences. The first start
 * command after creation loads an optional custom server file, builds the registrar, connection
 * manager and side receiver, and starts the session. Any start command can also bind the package
 * named in its extra. onDestroy shuts these down, then arms an alarm that broadcasts the invoke
 * action to targetPackage two seconds later.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import org.eclipse.paho.client.mqttv3.logging.LoggerFactory;
import com.zallarix.pushservice.sdk.util.MqttLogger;
import com.zallarix.pushservice.sdk.util.PushLog;
import com.zallarix.pushservice.sdk.util.StorageUtil;
import com.tencent.mars.xlog.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class ZallarixPushService extends Service {
    private boolean initialized = false;

    PushRegistrar appManager = null;
    Set<String> pendingBindPackages = null;
    PushServiceSideReceiver sideReceiver = null;
    PushConnectionManager sessionManager = null;

    /**
     * The package that receives the invoke broadcast in onDestroy; it is set to this package on
     * the first start and replaced by stopForPackage.
     */
    private String targetPackage = null;
    /**
     * Once set, start commands skip initialising and binding but still return START_STICKY.
     */
    private boolean stopRequested = false;

    private final BroadcastReceiver connectReceiver = new ServiceConnectReceiver(this);


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zallarix.pushservice.sdk.action.SERVICE_CONNECT_SIGNAL");
        registerReceiver(connectReceiver, filter);

        String thisPackage = this.getPackageName();
        int pos = -1;
        if ((pos = thisPackage.lastIndexOf(".")) > 0) {
            thisPackage = thisPackage.substring((pos + 1));
        }

        PushLog.initLogger(this);
        // The flag is read only here, so a change takes effect on the next onCreate.
        MqttLogger.setEnabled(getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS).getBoolean("KEY_EVENT_MQTT_LOG", false));
        LoggerFactory.setLogger(MqttLogger.class.getName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (!stopRequested) {
            // Only onDestroy resets initialized, so repeated start commands on a live service
            // reuse the existing managers.
            if (!initialized) {
                initialized = true;
                // Runs before the managers are built and started, so any server URLs it sets in
                // PushConfig are in place by then.
                loadCustomServer();

                pendingBindPackages = new HashSet<>();
                appManager = new PushRegistrar(ZallarixPushService.this);
                sessionManager = new PushConnectionManager(ZallarixPushService.this);

                targetPackage = ZallarixPushService.this.getPackageName();
                // This must be created before sessionManager.start, because AlarmPingSender.init
                // dereferences service.sideReceiver.
                sideReceiver = new PushServiceSideReceiver(this);
                sessionManager.start();
            }

            if (intent != null && intent.getStringExtra("BIND_APPLICATION_PACKAGE_NAME") != null) {
                appManager.bindApplication(intent.getStringExtra("BIND_APPLICATION_PACKAGE_NAME"));
            }
        }

        // START_STICKY lets the system recreate the service after it is killed and call this
        // method again with a null intent, which the null check above handles.
        return Service.START_STICKY;
    }

    private void loadCustomServer() {
        try {
            // The file holds two lines, first the API server and then the MQTT server. Both must
            // be present and PushConfig.customServerEnabled must be true; a missing file or a read
            // error leaves PushConfig unchanged.
            String customServerPath = StorageUtil.getStoragePath(getApplicationContext()) + "/push/config.txt";
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(customServerPath)));
            String apiServer = reader.readLine();
            String mqttServer = reader.readLine();
            reader.close();

            if (apiServer != null && mqttServer != null && PushConfig.customServerEnabled) {
                PushConfig.setServerUrls(apiServer, mqttServer);
                ErrorLog.logError("Custom Server file detected. Will use this setting: API " + apiServer + " MQTT:" + mqttServer);
                PushLog.debug("Custom Server file detected. Will use this setting: API " + apiServer + " MQTT:" + mqttServer);

            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroy() {
        PushLog.info("Shutting down service from " + ZallarixPushService.this.getPackageName());
        initialized = false;

        // These null checks cover a service destroyed before its first start command, when these
        // objects were never created.
        if (sideReceiver != null) {
            sideReceiver.shutdown();
        }

        if (sessionManager != null) {
            sessionManager.closeClient();
        }

        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent invokeIntent = new Intent("com.zallarix.pushservice.sdk.action.INVOKE_PUSH_SERVICE");
        invokeIntent.setPackage(targetPackage);
        invokeIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Request code 2433 with FLAG_UPDATE_CURRENT keeps a single pending invoke alarm, so a
        // repeated destroy replaces it rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ZallarixPushService.this, 2433, invokeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The alarm fires two seconds after destruction (now + 2000 ms) and can wake the device.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000, pendingIntent);

        unregisterReceiver(connectReceiver);

        // Flushes buffered xlog output before the service finishes.
        Log.appenderFlush(true);

        super.onDestroy();
    }


    /**
     * Records which package should get the invoke broadcast in onDestroy, blocks any further start
     * work, and then asks the system to stop this service.
     */
    public void stopForPackage(String targetPackage) {
        this.targetPackage = targetPackage;
        stopRequested = true;
        stopSelf();
    }

    /**
     * A failing registration is logged and returns null instead of throwing, so callers such as
     * PushServiceSideReceiver's constructor never see the exception.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Intent result = null;
        try {
            result = super.registerReceiver(receiver, filter);
        } catch (Throwable e) {
            PushLog.warn("pushService, registerReceiver, error, e: " + e.getMessage());
        }

        return result;
    }

    /**
     * Errors here, such as the IllegalArgumentException for a receiver that is not registered, are
     * logged and not rethrown.
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            super.unregisterReceiver(receiver);
        } catch (Throwable e) {
            PushLog.warn("pushService, unregisterReceiver, error, e: " + e.getMessage());
        }
    }
}
