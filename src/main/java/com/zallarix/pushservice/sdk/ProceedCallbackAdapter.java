/*
 * Adapts a ProceedCallback to PermissionHelper's callback, so the wrapped step runs whether the
 * permission is granted or denied.
 */
package com.zallarix.pushservice.sdk;

import com.zallarix.pushservice.sdk.permission.PermissionHelper;

final class ProceedCallbackAdapter implements PermissionHelper.PermissionCallback {
    final ZallarixPushProxy.ProceedCallback callback;

    ProceedCallbackAdapter(ZallarixPushProxy.ProceedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onGranted() {
        callback.run();
    }

    @Override
    public void onDenied() {
        callback.run();
    }
}
