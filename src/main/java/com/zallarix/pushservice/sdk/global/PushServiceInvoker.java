/*
 * Starts the push service and this app's attached services when a broadcast arrives. A
 * start-signal broadcast only records the sender's package from the DY_PACKAGE extra in
 * ServiceRegistry. Any other action launches a PushServiceStarter on a new thread, then starts
 * each service of this package whose meta-data sets attach_component to true. The service names
 * are read once from the PackageManager and cached in ServiceRegistry.serviceNames for later
 * broadcasts.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.zallarix.pushservice.sdk.shared.ServiceRegistry;
import com.zallarix.pushservice.sdk.util.PushLog;

import java.util.ArrayList;

/**
 * PushService的BroadcastReceiver,用于启动PushService
 */
public class PushServiceInvoker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushLog.info("PushServiceInvoker", "onReceive:" + intent.getAction());

        if ("com.zallarix.pushservice.sdk.action.SERVICE_START_SIGNAL".equals(intent.getAction())) {
            ServiceRegistry.servicePackage = intent.getStringExtra("DY_PACKAGE");
        } else {
            new Thread(new PushServiceStarter(context, intent)).start();

            // 启动本应用中声明了attach_component的Service
            startAttachedServices(context);
        }
    }

    private void startAttachedServices(Context context) {
        // The list is loaded on the first non-signal broadcast and reused afterwards, even if it
        // came out empty.
        if (ServiceRegistry.serviceNames == null) {
            loadServiceNames(context);
        }

        try {
            for (String serviceName : ServiceRegistry.serviceNames) {
                ComponentName componentName = new ComponentName(context, serviceName);

                ServiceInfo info = context.getPackageManager().getServiceInfo(componentName, PackageManager.GET_META_DATA);

                // A missing key and a false value both skip the service.
                if (info.metaData != null && info.metaData.containsKey("attach_component") && info.metaData.getBoolean("attach_component")) {
                    Intent serviceIntent = new Intent();
                    serviceIntent.setComponent(componentName);
                    context.startService(serviceIntent);
                    PushLog.info("Start server " + serviceName);
                }
            }
        } catch (Exception exc) {
            PushLog.error(exc.getMessage());
        }
    }

    private void loadServiceNames(Context context) {
        // The list is assigned before the lookup, so a failed lookup still leaves it non-null and
        // possibly empty, and startAttachedServices does not reload it.
        ServiceRegistry.serviceNames = new ArrayList<>();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (packageInfo.services != null) {
                for (ServiceInfo info : packageInfo.services) {
                    ServiceRegistry.serviceNames.add(info.name);
                }
            }
        } catch (Exception exc) {
            PushLog.error(exc.getMessage());
        }
    }
}
