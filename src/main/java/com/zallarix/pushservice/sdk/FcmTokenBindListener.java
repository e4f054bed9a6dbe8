/*
 * Treats each new FCM token as a bind success. The token becomes the device ID of a fresh
 * BoundApplicationInfo, which is passed on to the handler.
 */
package com.zallarix.pushservice.sdk;

import android.content.Context;

import com.zallarix.pushservice.sdk.firebase.TokenListener;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;

final class FcmTokenBindListener implements TokenListener {

    final Context context;

    FcmTokenBindListener(Context context) {
        this.context = context;
    }

    /**
     * 接收Token更新
     */
    @Override
    public void onToken(String token) {
        // dispatch a fake BoundApplicationInfo to PushEventHandler
        BoundApplicationInfo boundApplicationInfo = new BoundApplicationInfo();
        // For example, token t1 gives device ID t1_5. Unlike BindSuccessReceiver, this path never
        // adds the mix "_0" suffix.
        boundApplicationInfo.deviceId = token + "_5";
        ZallarixPushProxy.dispatchBindSuccess(boundApplicationInfo, context);
    }
}
