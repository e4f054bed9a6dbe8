package com.renletra.misc;

class CallbackForwarder implements WVJBWebViewClient.WVJBResponseCallback {

    final WVJBWebViewClient client;
    final String handlerName;

    CallbackForwarder(WVJBWebViewClient client, String handlerName) {
        this.client = client;
        this.handlerName = handlerName;
    }

    @Override
    public void callback(Object data) {
        // The reply goes back tagged with the handler name as its callback name.
        Message msg = new Message();
        msg.callbackName = handlerName;
        msg.response = data;
        client.sendData(msg);
    }

}
