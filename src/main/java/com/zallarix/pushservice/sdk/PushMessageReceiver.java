/*
 * Receives a pushed PushMessage by broadcast and acts on its style field: style 1 is a common
 * message, style 2 is custom data, and any other value does nothing. A common message first goes
 * to ZallarixPushProxy.dispatchCommonMessage, which returns a PushNotification. The receiver posts
 * its own notification only when the shared preference KEY_EVENT_HANDLER_MIX is true. Tapping that
 * notification sends a one-shot broadcast back into this package. The broadcast carries the
 * message and its intentExtras JSON, flattened into intent extras. Custom messages only go to
 * dispatchCustomMessage.
 */
package com.zallarix.pushservice.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.zallarix.pushservice.sdk.util.PushLog;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收推送消息。
 */
class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives null, and that case only logs an error.
        PushMessage message = (PushMessage) intent.getSerializableExtra(
                "APP_PUSH_MESSAGE");
        if (message == null) {
            PushLog.error("null push message.");
        } else if (message.style == 1) {
            PushLog.debug("PushMessageReceiver(onReceive): PUSH_STYLE_COMMON");
            // 消息内容，调用默认行为发出知会
            PushNotification notification = ZallarixPushProxy.dispatchCommonMessage(message, context);
            // MODE_MULTI_PROCESS makes the preferences reload from disk, so a flag written by
            // another process of the app is seen here.
            SharedPreferences preferences = context.getSharedPreferences(
                    "ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS);
            boolean isMix = preferences.getBoolean(
                    "KEY_EVENT_HANDLER_MIX", false
            );
            // The flag defaults to false, so unless it was set to true, the SDK only dispatches
            // the message and posts nothing itself.
            if (!isMix) {
                return;
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            int icon = 0;
            // A notificationId other than -1 from the PushNotification is used as the small icon
            // resource. Otherwise the app's own icon is read from its ApplicationInfo. If that
            // lookup fails, icon stays 0.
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
            builder.setSmallIcon(icon); // 设置通知图标
            builder.setContentTitle(message.commonContentMessage.notificationTitle);
            builder.setContentText(message.commonContentMessage.notificationText);
            builder.setTicker(message.commonContentMessage.notificationText);
            // Silent messages get neither the default notification sound nor high priority.
            if (!message.commonContentMessage.silent) {
                builder.setSound(RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION
                ));
                builder.setPriority(Notification.PRIORITY_HIGH); //设置为高优先级
            }
            Intent callbackIntent = new Intent();
            // Each JSON field becomes an extra. For {"id":5,"tags":["a"],"x":null}, id is put as
            // the Integer 5, tags as the string ["a"], and x is skipped because JSONObject.NULL is
            // neither Serializable nor a JSON container.
            if (message.commonContentMessage.intentExtras != null) {
                try {
                    JSONObject jsonObject = new JSONObject(message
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
                    // If intentExtras does not parse, no extras are copied, and the notification
                    // is still posted with the message alone.
                    PushLog.warn(
                            "Malformed JSON data from Push Message Extras, Will skip these data"
                    );
                }
            }

            // The message is put after the JSON fields, so a JSON field named APP_PUSH_MESSAGE is
            // overwritten here.
            callbackIntent.putExtra("APP_PUSH_MESSAGE", message);
            callbackIntent.setAction("com.zallarix.pushservice.sdk.event.ON_PUSH_MESSAGE_CLICK_CALLBACK");
            // setPackage limits the callback broadcast to receivers in this app.
            callbackIntent.setPackage(context.getPackageName());
            callbackIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // The request code is the current time in ms, like the notification id, so each
            // notification gets its own intent with its own extras. FLAG_ONE_SHOT lets it fire once.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, (int) (System.currentTimeMillis() % Integer.MAX_VALUE), callbackIntent,
                    PendingIntent.FLAG_ONE_SHOT
            );
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
            // From API 26 a notification without a channel is dropped, and the channel decides the
            // sound: silent messages go to a channel of low importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = message.commonContentMessage.silent ? "sdk_fcm_channel_silent" : "sdk_fcm_channel";
                NotificationManager channels = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                channels.createNotificationChannel(new NotificationChannel(channelId, context.getPackageName(),
                        message.commonContentMessage.silent ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT));
                builder.setChannelId(channelId);
            }
            // The id is the time modulo Integer.MAX_VALUE, so it stays a non-negative int: for
            // example 2147483650 ms gives 3.
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            manager.notify(
                    (int) (System.currentTimeMillis() % Integer.MAX_VALUE),
                    builder.build()
            );
        } else if (message.style == 2) {
            // Custom data is never shown as a notification by the SDK; the app handles it through
            // the dispatch.
            PushLog.debug("PushMessageReceiver(onReceive): PUSH_STYLE_CUSTOM");
            // 自定义数据，回调给客户端由客户端程序处理
            ZallarixPushProxy.dispatchCustomMessage(message, context);
        }
    }
}
