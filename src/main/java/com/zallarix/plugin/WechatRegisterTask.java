/*
 * Creates the shared WeChat API object for the static activity and app ID, then registers that app
 * ID. WechatPayTask reads the mWxApi set here.
 */
package com.zallarix.plugin;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

class WechatRegisterTask implements Runnable{
    final IAPWechat owner;

    WechatRegisterTask(IAPWechat owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        IAPWechat.mWxApi = WXAPIFactory.createWXAPI(IAPWechat.activity, IAPWechat.APP_ID, false);
        IAPWechat.mWxApi.registerApp(IAPWechat.APP_ID);
    }
}
