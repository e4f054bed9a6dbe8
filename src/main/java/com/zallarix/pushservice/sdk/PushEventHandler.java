/*
 * Base class that applications extend to receive push events. It declares abstract hooks for
 * custom messages and bind success, and provides overridable defaults for common messages and
 * notification clicks. ZallarixPushProxy creates a single instance by reflection from the saved
 * class name, so a subclass needs a public no-argument constructor. The default click handling
 * prefers a named activity class, then a URL, then the app's launch activity.
 */
package com.zallarix.pushservice.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallarix.pushservice.sdk.util.PushLog;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

/**
 * push service事件处理器，通过override方法响应各类事务
 */
public abstract class PushEventHandler {

    /**
     * Called when a message has been received.
     *
     * @param message The PushMessage object that holds message data.
     */
    public abstract void onReceiveCustomMessageEvent(PushMessage message, Context context);


    /**
     * The default returns a PushNotification with its field defaults: enabled false and
     * notificationId -1.
     */
    public PushNotification onReceiveCommonMessageEvent(PushMessage message, Context context) {
        return new PushNotification();
    }

    /**
     * Called when a message has been clicked.
     *
     * @param bundle The extras passed to the started activity.
     */
    public void onClickCommonMessageEvent(Bundle bundle, PushMessage message, Context context) {
        try {
            if (message != null) {
                if (!TextUtils.isEmpty(message.commonContentMessage.intent)) {
                    PushLog.info("onClick:" + message.commonContentMessage.intent);
                    // The intent field holds a fully qualified activity class name. An unknown
                    // name throws ClassNotFoundException, which lands in the catch below.
                    Intent intent = new Intent(context, Class.forName(message.commonContentMessage.intent));
                    intent.putExtras(bundle);
                    // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, such as
                    // a receiver or service context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else if(!TextUtils.isEmpty(message.commonContentMessage.url)) {
                    PushLog.info("onClick:" + message.commonContentMessage.url);
                    Intent intent = new Intent();
                    // ACTION_VIEW with the parsed URL lets the system pick an app able to open it.
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(message.commonContentMessage.url));
                    context.startActivity(intent);
                }else {
                    PushLog.info("onClick: start default");
                    // getLaunchIntentForPackage returns null when the app has no launcher
                    // activity, and the resulting NullPointerException is caught below.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Any exception from the three branches is logged with this message, not only a
            // missing class.
            PushLog.warn("No activity definition found for " + message.commonContentMessage.intent + ", will not start activity.");
        }
    }

    /**
     * Called when application successfully binded to push service. Bounded application information wrapped in object.
     */
    public abstract void onBindSuccessEvent(BoundApplicationInfo applicationInfo, Context context);
}
