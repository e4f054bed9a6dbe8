/*
 * Reports an order-ID result to native code, naming the IAP implementation by its class name in
 * slash-separated form.
 */
package com.zallarix.plugin;

final class IapCallbackTask implements Runnable {
    final InterfaceIAP iap;
    final boolean success;
    final String orderId;

    IapCallbackTask(InterfaceIAP iap, boolean success, String orderId) {
        this.iap = iap;
        this.success = success;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        // For example, com.zallarix.plugin.IAPWechat becomes com/zallarix/plugin/IAPWechat.
        String name = iap.getClass().getName().replace('.', '/');
        IAPWrapper.nativeOnGetOrderIdResult(name, success, orderId);
    }
}
