/*
 * Interprets the HTTP reply to a WeChat order-ID request. It extracts the "code" and "msg" fields
 * through native helpers and passes a success flag and a message to IAPWechat.onGetOrderIdResult.
 */
package com.zallarix.plugin;

import com.evtevel.extend.HttpCallback;

import org.evtevel.lib.Cocos2dxHelper;

class WechatOrderCallback implements HttpCallback {
    final IAPWechat owner;

    WechatOrderCallback(IAPWechat owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Exception e) {
        Cocos2dxHelper.nativeLogToEngine("DY_IAP:getOrderId-->onError:" + e.getMessage());
        IAPWechat.onGetOrderIdResult(false, "GetOrderID:Network error");
    }

    @Override
    public void onResult(String result) {
        boolean ret = false;

        String code = Cocos2dxHelper.nativePayResultGetInfo(result, "code");
        String msg = Cocos2dxHelper.nativePayResultGetInfo(result, "msg");

        IAPWechat.LogD("getOrderId-->strCode:" + code + "\nstrMsg:" + msg);
        // Only code "0" counts as success and keeps the server's msg. Any other code replaces msg;
        // for example, code 5 gives "get orderID error! errorCode:5".
        if (code.equals("0")) {
            ret = true;
        }else {
            msg = "get orderID error! errorCode:" + code;
        }
        IAPWechat.onGetOrderIdResult(ret, msg);
    }
}
