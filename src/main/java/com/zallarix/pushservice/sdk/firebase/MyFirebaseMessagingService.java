/*
 * Handles each incoming RemoteMessage in a() and routes the entries of remoteMessage.b() one of
 * two ways. When the isCustom entry parses as true, the content entry goes as a raw string to
 * FirebasePush.receiveMessage for the app's listener. Otherwise the title and body entries become
 * a PushMessage shown through NotificationHelper. When c() is non-null, its a() and b() values are
 * logged and copied into a local map. A message with neither entries nor c() is only logged.
 */
package com.zallarix.pushservice.sdk.firebase;

import android.text.TextUtils;

import com.zallarix.pushservice.sdk.util.NotificationHelper;
import com.zallarix.pushservice.sdk.shared.data.CommonContentMessage;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{

    public static String KEY_CONTENT = "content";

    public static String KEY_TITLE = "title";
    public static String KEY_BODY = "body";

    /**
     * Marker entry that chooses between raw delivery and a built notification.
     */
    public static String KEY_IS_CUSTOM = "isCustom";

    private final boolean enabled = false;

    @Override
    public void a(RemoteMessage remoteMessage)
    {
        super.a(remoteMessage);

        FirebasePush.log("收到推送 From: " + remoteMessage.a());

        Map<String ,String > data = new HashMap();

        //消息到达，将消息展示给用户
        if (remoteMessage.b().size() > 0)
        {
            FirebasePush.log("收到推送 Message data payload size: " + remoteMessage.b().size());

            // Boolean.parseBoolean accepts only a case-insensitive "true", so a missing or
            // malformed isCustom value, e.g. "yes", falls to the notification path.
            if (Boolean.parseBoolean(remoteMessage.b().get(KEY_IS_CUSTOM)))
            {
                // With isCustom true, an empty or missing content entry is dropped silently and
                // the title/body path is not tried.
                String jsonData = remoteMessage.b().get(KEY_CONTENT);
                if (!TextUtils.isEmpty(jsonData))
                {
                    FirebasePush.receiveMessage(jsonData);
                }
            } else
            {
                // PayloadData keeps a reference to this same map and reads title and body straight
                // from it.
                sendPushMessage(new PayloadData(remoteMessage.b()));
            }
        }

        // Checked separately from the map branch, so a message with both map entries and c() goes
        // through both blocks.
        if (remoteMessage.c() != null)
        {
            FirebasePush.log("收到通知 Message Notification title: " + remoteMessage.c().a() + " body: " + remoteMessage.c().b());

            data.put(KEY_TITLE, remoteMessage.c().a());
            data.put(KEY_BODY, remoteMessage.c().b());


        }

        if (remoteMessage.b().size() <= 0 && remoteMessage.c() == null)
        {
            FirebasePush.log("onMessageReceived empty msg ?!");
        }


    }

    /**
     * Read-only view over the message's string entries, exposing the title and body keys. Either
     * getter returns null when its key is absent.
     */
    class PayloadData
    {

        private final Map<String ,String > data;

        public PayloadData(Map<String ,String> data)
        {
            this.data = data;
        }

        public String getTitle()
        {
            return data.get(KEY_TITLE);
        }

        public String getBody()
        {
            return data.get(KEY_BODY);
        }


    }

    private void sendPushMessage(PayloadData payloadData)
    {
        // A notification is built when at least one of title and body is non-empty; e.g. title
        // "Hi" with no body is still shown.
        if (TextUtils.isEmpty(payloadData.getTitle()) && TextUtils.isEmpty(payloadData.getBody()))
        {
            FirebasePush.log("can not send empty title and body");
            return;
        }

        final PushMessage pushMessage = buildPushMessage(payloadData);
        try
        {
            // Any Exception from showing the notification is caught and printed, so it does not
            // escape a().
            NotificationHelper.show(this.getApplicationContext(), pushMessage);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills only the CommonContentMessage title and text; every other PushMessage field keeps its
     * default.
     */
    private PushMessage buildPushMessage(PayloadData payloadData)
    {
        PushMessage message = new PushMessage();
        message.commonContentMessage = new CommonContentMessage();
        message.commonContentMessage.notificationTitle = payloadData.getTitle();
        message.commonContentMessage.notificationText = payloadData.getBody();

        return message;
    }

}
