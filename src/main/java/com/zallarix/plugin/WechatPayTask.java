/*
 * Sends a WeChat Pay request. It first checks the supported API level reported by the shared
 * WeChat API object. It then builds a PayReq from the prepay ID, signature, nonce and timestamp in
 * payParams, plus the static app and partner IDs. An unsupported level or any missing field is
 * reported as a pay failure instead.
 */
package com.zallarix.plugin;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Hashtable;

class WechatPayTask implements Runnable {
    final IAPWechat owner;
    final Hashtable payParams;

    WechatPayTask(IAPWechat owner, Hashtable payParams) {
        this.owner = owner;
        this.payParams = payParams;
    }

    @Override
    public void run() {
        // A reported level below 0x22000001 rejects the payment before payParams is read. mWxApi
        // must already be set by WechatRegisterTask.
        boolean isPaySupported = IAPWechat.mWxApi.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            IAPWechat.payResult(1, "Not SupportAPI!");
        }else {
            String prepayId = (String)payParams.get("prepayId");
            String sign = (String)payParams.get("sign");
            String nonceStr = (String)payParams.get("nonceStr");
            String timelineStamp = (String)payParams.get("timeStamp");

            // All four values are required, and a missing one, for example a null nonceStr,
            // reports "pay info is wrong!" without sending anything.
            if (prepayId != null && sign != null && nonceStr != null && timelineStamp != null) {
                PayReq request = new PayReq();
                request.appId = IAPWechat.APP_ID;
                request.partnerId = IAPWechat.PARTNER_ID;
                request.prepayId = prepayId;
                request.nonceStr = nonceStr;
                request.timeStamp = timelineStamp;
                request.packageValue = "Sign=WXPay";
                request.sign = sign;
                // After sendReq this task reports nothing, so payResult is called here only on the
                // two failure paths.
                IAPWechat.mWxApi.sendReq(request);
            }else{
                IAPWechat.payResult(1, "pay info is wrong!");
            }
        }
    }
}
