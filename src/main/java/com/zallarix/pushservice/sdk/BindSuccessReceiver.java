/*
 * Takes the bound application info from a bind-success broadcast and appends "_0" to its device ID
 * when the mix flag saved by init is set. It then forwards the info to the registered
 * PushEventHandler.
 */
package com.zallarix.pushservice.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallarix.pushservice.sdk.util.PushLog;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;

class BindSuccessReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {

        // The broadcast must carry BOUNDED_APPLICATION_INFO; if it does not, applicationInfo is
        // null and the next deviceId access throws.
        BoundApplicationInfo applicationInfo = (BoundApplicationInfo) intent.getSerializableExtra("BOUNDED_APPLICATION_INFO");

        boolean mixEnable = context.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS).getBoolean("KEY_EVENT_HANDLER_MIX", false);
        // For example, device ID abc becomes abc_0 when mixing is on and stays abc when it is off.
        applicationInfo.deviceId = applicationInfo.deviceId + (mixEnable ? "_0" : "");
        PushLog.debug("SUFFIX", "getRegisteredDeviceInfo: set DY suffix _0 " + mixEnable + " id:"+applicationInfo.deviceId);

        ZallarixPushProxy.dispatchBindSuccess(applicationInfo, context);
    }
}
