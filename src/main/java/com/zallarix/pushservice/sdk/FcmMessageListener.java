/*
 * Wraps each incoming FCM message string as a PushMessage payload and hands it to
 * ZallarixPushProxy's custom-message dispatch.
 */
package com.zallarix.pushservice.sdk;

import android.content.Context;

import com.zallarix.pushservice.sdk.firebase.MessageListener;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

final class FcmMessageListener implements MessageListener {

    final Context context;

    FcmMessageListener(Context context) {
        this.context = context;
    }

    /**
     * 接收FCM推送消息，作为自定义消息分发给PushEventHandler。
     *
     * @param message 消息内容
     */
    @Override
    public void onMessage(String message) {
        PushMessage pushMessage = new PushMessage();
        // getBytes() uses the platform default charset, which is UTF-8 on Android, so handlers
        // should decode the payload the same way.
        pushMessage.payload = message.getBytes();
        ZallarixPushProxy.dispatchCustomMessage(pushMessage, context);
    }
}
