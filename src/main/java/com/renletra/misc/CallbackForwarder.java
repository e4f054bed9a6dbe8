package com.renletra.misc;

class CallbackForwarder implements WVJBWebViewClient.WVJBResponseCallback {

    final WVJBWebViewClient client;
    final String callbackId;

    CallbackForwarder(WVJBWebViewClient client, String callbackId) {
        this.client = client;
        this.callbackId = callbackId;
    }

    @Override
    public void callback(Object data) {
        // The reply goes back tagged with the page's callback id as its callback name.
        Message msg = new Message();
        msg.callbackName = callbackId;
        msg.response = data;
        client.sendData(msg);
    }

}
