/*
 * Interprets the HTTP reply to a ShenZhouFu payment and reports it through
 * IAPShenZhouFu.payResult. Network errors fail, and so does any reply that does not begin with
 * "0,". A reply that does begin with "0," succeeds only when the rest is exactly "200".
 */
package com.zallarix.plugin;

import com.evtevel.extend.HttpCallback;

import org.evtevel.lib.Cocos2dxHelper;

class ShenZhouFuCallback implements HttpCallback {
    final IAPShenZhouFu payment;

    ShenZhouFuCallback(IAPShenZhouFu payment) {
        this.payment = payment;
    }

    @Override
    public void onError(Exception e) {
        Cocos2dxHelper.nativeLogToEngine("DY_IAP:payForProduct-->onError:" + e.getMessage());
        IAPShenZhouFu.payResult(1, "Network error");
    }

    @Override
    public void onResult(String result) {
        Cocos2dxHelper.nativeLogToEngine("DY_IAP:ShenZhouFu-->retCode:" + result);
        // Examples: "0,200" succeeds. "0,404" fails with code 404. "10,200" fails because indexOf
        // finds "0," at position 1, not 0.
        int beginIndex = result.indexOf("0,");
        if (beginIndex == 0) {
            beginIndex += "0,".length();
            String code = result.substring(beginIndex);
            if (code.equals("200")) {
                IAPShenZhouFu.payResult(0, "pay success!");
            } else {
                IAPShenZhouFu.payResult(1, "Shenzhoufu error code:" + code);
            }
        } else {
            IAPShenZhouFu.payResult(1, "pay error code:" + result);
        }
    }
}
