/*
 * Posts a notification for a common push message. It first hands the message to
 * ZallarixPushProxy.dispatchCommonMessage. Then, only when the KEY_EVENT_HANDLER_MIX preference is
 * true, it builds a one-shot callback broadcast. That broadcast carries the message and the
 * message's intentExtras JSON as intent extras. show builds that PendingIntent once and passes it
 * to one of two posting methods. On API 26 and up, the framework builder is used with a
 * notification channel. Below that, the support-library builder is used without one. Both posting
 * methods pick the icon the same way and catch exceptions from notify, so a failure is logged
 * rather than thrown.
 */
package com.zallarix.pushservice.sdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.zallarix.pushservice.sdk.ZallarixPushProxy;
import com.zallarix.pushservice.sdk.PushNotification;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {
    /**
     * Dispatch to the proxy always happens. The notification is only posted when the mix flag is
     * on.
     */
    public static void show(Context context, PushMessage msg) {
        PushLog.debug("sendNotification " + msg.toString() + ", sdkInt: " + Build.VERSION.SDK_INT);
        // The returned PushNotification supplies the icon id, the large icon and, on the channel
        // path, the channel name.
        PushNotification notification = ZallarixPushProxy.dispatchCommonMessage(msg, context);
        SharedPreferences preferences = context.getSharedPreferences(
                "ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS);
        boolean isMix = preferences.getBoolean(
                "KEY_EVENT_HANDLER_MIX", false
        );
        // The flag defaults to false, so by default the app handles display and no notification is
        // posted here.
        if (!isMix) {
            PushLog.debug("not send sendNotification isMix is false");
            return;
        }

        Intent callbackIntent = new Intent();
        // JSON fields become extras: numbers, strings and booleans are put directly, objects and
        // arrays as their JSON text, and nulls are skipped. If intentExtras does not parse, no
        // extras are copied.
        if (msg.commonContentMessage.intentExtras != null) {
            try {
                JSONObject jsonObject = new JSONObject(msg
                        .commonContentMessage.intentExtras);
                Iterator<String> fieldNames = jsonObject.keys();
                while (fieldNames.hasNext()) {
                    String field = fieldNames.next();
                    Object fieldValue = jsonObject.get(field);
                    if (fieldValue instanceof Serializable) {
                        callbackIntent.putExtra(field, (Serializable) fieldValue);
                    } else if (fieldValue instanceof JSONObject ||
                            fieldValue instanceof JSONArray) {
                        callbackIntent.putExtra(field, fieldValue.toString());
                        PushLog.warn(
                                "IntentExtras does not support nested object, will generate json "
                                        + "string for field:" + field
                        );
                    } else {
                        PushLog.warn(
                                "IntentExtras does not support nested object, will skip " +
                                        "field:" + field
                        );
                    }
                }
            } catch (JSONException e) {
                PushLog.warn(
                        "Malformed JSON data from Push Message Extras, Will skip these data"
                );
            }
        }

        // The message goes in after the JSON fields, so it replaces any JSON field of the same
        // key.
        callbackIntent.putExtra("APP_PUSH_MESSAGE", msg);
        callbackIntent.setAction("com.zallarix.pushservice.sdk.event.ON_PUSH_MESSAGE_CLICK_CALLBACK");
        // setPackage keeps the tap broadcast inside this app.
        callbackIntent.setPackage(context.getPackageName());
        callbackIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The request code is the time in ms, like the notification id, so each notification gets
        // its own intent with its own extras. FLAG_ONE_SHOT lets the intent fire once. The same
        // PendingIntent is passed to both posting paths.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, (int) (System.currentTimeMillis() % Integer.MAX_VALUE), callbackIntent,
                PendingIntent.FLAG_ONE_SHOT
        );
        // The channel API exists only from API 26, so the branch keeps older devices off the
        // annotated method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showChannelNotification(context, msg, notification, pendingIntent);
        } else {
            showLegacyNotification(context, msg, notification, pendingIntent);
        }

    }

    /**
     * Builds with Notification.Builder and a channel, since from API 26 the channel, not the
     * builder, governs sound and importance. The small icon comes from a notificationId other than
     * -1, or else from the app's own icon. If the icon lookup fails, it stays 0.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void showChannelNotification(Context context, PushMessage msg, PushNotification notification, PendingIntent pendingIntent) {
        int icon = 0;
        if (notification.notificationId != -1) {
            icon = notification.notificationId;
        } else {
            try {
                PackageManager manager = context.getPackageManager();
                ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), 0);
                icon = info.icon;
            } catch (PackageManager.NameNotFoundException e) {
                // unlikely
                PushLog.error("Cannot find the package, may be unistalling itself.");
            }
        }
        // The channel is named after the PushNotification title, and after the package name when
        // there is no title.
        String channelName = notification.getTitle();
        if (channelName == null) {
            channelName = context.getPackageName();
        }
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(icon); // 设置通知图标
        builder.setContentTitle(msg.commonContentMessage.notificationTitle);
        builder.setContentText(msg.commonContentMessage.notificationText);
        builder.setTicker(msg.commonContentMessage.notificationText);
        // Push notifications share one channel, silent ones one of low importance: the channel
        // decides the sound.
        String channelId = msg.commonContentMessage.silent ? "sdk_fcm_channel_silent" : "sdk_fcm_channel";
        builder.setChannelId(channelId);
        // On API 26 and up, priority and sound set on the builder give way to the channel's
        // settings. The silent channel's low importance is what keeps it quiet.
        if (!msg.commonContentMessage.silent) {
            builder.setSound(RingtoneManager.getDefaultUri(
                    RingtoneManager.TYPE_NOTIFICATION
            ));
            builder.setPriority(Notification.PRIORITY_HIGH); //设置为高优先级
        }

        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        // A large icon is set only when the PushNotification has one.
        if (notification.getLargeIcon() != null) {
            builder.setLargeIcon(notification.getLargeIcon());
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Creating a channel whose id already exists does not change its importance. A later
            // call with a different title renames the channel.
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    msg.commonContentMessage.silent ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        } catch (Exception e) {
            // A failure here is logged and posting is still tried.
            PushLog.error("fail to create channel: " + e.getMessage());
        }

        try {
            // The id is the time modulo Integer.MAX_VALUE, so it fits a non-negative int: for
            // example 2147483650 ms gives 3.
            notificationManager.notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), builder.build());
        } catch (Exception e) {
            PushLog.error("fail to notify msg: " + e.getMessage());
        }
    }

    /**
     * Used below API 26. It builds with NotificationCompat and no channel, so silence comes from
     * skipping the sound and keeping the default priority.
     */
    private static void showLegacyNotification(Context context, PushMessage msg, PushNotification notification, PendingIntent pendingIntent) {
        int icon = 0;
        if (notification.notificationId != -1) {
            icon = notification.notificationId;
        } else {
            try {
                PackageManager manager = context.getPackageManager();
                ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), 0);
                icon = info.icon;
            } catch (PackageManager.NameNotFoundException e) {
                // unlikely
                PushLog.error("Cannot find the package, may be unistalling itself.");
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(icon); // 设置通知图标
        builder.setContentTitle(msg.commonContentMessage.notificationTitle);
        builder.setContentText(msg.commonContentMessage.notificationText);
        builder.setTicker(msg.commonContentMessage.notificationText);
        if (!msg.commonContentMessage.silent) {
            builder.setSound(RingtoneManager.getDefaultUri(
                    RingtoneManager.TYPE_NOTIFICATION
            ));
            builder.setPriority(Notification.PRIORITY_HIGH); //设置为高优先级
        }

        if (notification.getLargeIcon() != null) {
            builder.setLargeIcon(notification.getLargeIcon());
        }

        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        // Exceptions from notify are caught and logged, so show never throws at this step.
        try {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            manager.notify(
                    (int) (System.currentTimeMillis() % Integer.MAX_VALUE),
                    builder.build()
            );
        } catch (Exception e) {
            PushLog.error("fail to notify msg: " + e.getMessage());
        }
    }
}
