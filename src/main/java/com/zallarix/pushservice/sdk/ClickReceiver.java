/*
 * Handles a tap on a push notification by taking the PushMessage out of the intent extras and
 * passing it, with the remaining extras, to ZallarixPushProxy.dispatchClick, then broadcasting a
 * PUSH_MESSAGE_CLICKED event.
 */
package com.zallarix.pushservice.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.pushservice.sdk.shared.BroadcastHelper;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

class ClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        PushMessage message = (PushMessage) bundle.getSerializable("APP_PUSH_MESSAGE");
        // The message is removed before dispatch, so the bundle handed on holds only the other
        // extras.
        bundle.remove("APP_PUSH_MESSAGE");
        ZallarixPushProxy.dispatchClick(bundle, message, context);
        // 执行回调给注册了EVENT_PUSH_MESSAGE_CLICKED的客户端
        Intent newIntent = new Intent();
        newIntent.setAction("com.zallarix.pushservice.sdk.event.PUSH_MESSAGE_CLICKED");
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the event also reach receivers in apps in the stopped
        // state.
        newIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        BroadcastHelper.sendBroadcast(context, newIntent);
    }
}
