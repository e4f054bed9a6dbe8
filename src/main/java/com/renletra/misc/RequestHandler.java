/*
 * Handles each page request by storing its response callback in SdkWebViewClient's shared table
 * under the current callbackId. It then gives that id and the arguments to the session's response
 * listener and advances the id.
 */
package com.renletra.misc;

import com.renletra.core.UserSession;

class RequestHandler implements WVJBWebViewClient.WVJBHandler {

    /**
     * 处理js发过来的请求
     * @param args 参数
     * @param callback 回调
     */
    @Override
    public void request(Object args, WVJBWebViewClient.WVJBResponseCallback callback) {

        if(SdkWebViewClient.callbacks!=null) {
            SdkWebViewClient.callbacks.put(SdkWebViewClient.callbackId, callback);
            if(UserSession.getResponseListener()!=null){
                UserSession.getResponseListener().onResult(SdkWebViewClient.callbackId,args);
            }
        }

        // The id advances even when the table is null, and it resets to 0 on reaching
        // Integer.MAX_VALUE.
        SdkWebViewClient.callbackId++;
        if(SdkWebViewClient.callbackId>=Integer.MAX_VALUE){
            SdkWebViewClient.callbackId=0;
        }
    }
}
