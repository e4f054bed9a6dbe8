/*
 * Delivers a payment result to native IAPWrapper code, naming the plugin by its class name in
 * slash form, e.g. com.zallarix.plugin.Foo becomes com/zallarix/plugin/Foo.
 */
package com.zallarix.plugin;

final class PayResultNotifier implements Runnable {
    final InterfaceIAP iap;
    final int resultCode;
    final String message;

    PayResultNotifier(InterfaceIAP iap, int resultCode, String message) {
        this.iap = iap;
        this.resultCode = resultCode;
        this.message = message;
    }

    public void run() {
        IAPWrapper.nativeOnPayResult(this.iap.getClass().getName().replace('.', '/'),
                this.resultCode, this.message);
    }
}
