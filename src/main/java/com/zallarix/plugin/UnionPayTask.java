/*
 * Launches a UnionPay payment with the transaction number stored in payParams under "tn", using
 * the static activity and the owner's payMode. A failed lookup or cast is reported as a pay
 * failure.
 */
package com.zallarix.plugin;

import com.unionpay.UPPayAssistEx;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

class UnionPayTask implements Runnable {
    final IAPUnionPay owner;
    final Hashtable payParams;

    UnionPayTask(IAPUnionPay owner, Hashtable payParams) {
        this.owner = owner;
        this.payParams = payParams;
    }

    @Override
    public void run() {
        String tn = "";
        try {
            tn = (String)payParams.get("tn");
        }catch (Exception e) {
            Cocos2dxHelper.nativeLogToEngine("DY_IAP:Get pay info parse error:" + e.toString());
            IAPUnionPay.payResult(1, "Get pay info parse error!");
            return;
        }

        // The return code from startPay is only logged, and this task reports no success or
        // failure after the launch.
        int ret = UPPayAssistEx.startPay(IAPUnionPay.activity, null, null, tn, owner.payMode);
        IAPUnionPay.logDebug("DY_IAP:pay result:" + ret);
    }
}
