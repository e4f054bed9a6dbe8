/*
 * Routes push-service broadcasts by action string to one of three delegate receivers: message
 * click, received push message and bind success. The delegates are created once in the constructor
 * and reused for every broadcast. Actions that match none of the three are ignored.
 */
package com.zallarix.pushservice.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallarix.pushservice.sdk.util.PushLog;

/**
 * 应用侧广播接收器，处理推送过来的message。使用前请注册广播接收器。
 */
public class ApplicationSideReceiver extends BroadcastReceiver {

    private ClickReceiver clickReceiver;
    private PushMessageReceiver messageReceiver;
    private BindSuccessReceiver bindReceiver;

    public ApplicationSideReceiver(){
        clickReceiver = new ClickReceiver();
        messageReceiver = new PushMessageReceiver();
        bindReceiver = new BindSuccessReceiver();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushLog.debug("ApplicationSideReceiver", "onReceive: " + intent.getAction());
        // A broadcast without an action yields a null string, and switching on a null String
        // throws NullPointerException.
        switch (intent.getAction()){
            case "com.zallarix.pushservice.sdk.event.ON_PUSH_MESSAGE_CLICK_CALLBACK":
                clickReceiver.onReceive(context, intent);
                break;
            case "com.zallarix.pushservice.sdk.event.RECEIVE_PUSH_MESSAGE":
                messageReceiver.onReceive(context, intent);
                break;
            case "com.zallarix.pushservice.sdk.event.BIND_APPLICATION_SUCCESS":
                bindReceiver.onReceive(context, intent);
                break;
            default:
                break;
        }
    }
}
