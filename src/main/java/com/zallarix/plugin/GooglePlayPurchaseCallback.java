/*
 * Maps Google Play purchase outcomes onto IAPGooglePlay.payResult status codes: 0 for success, 1
 * for failure and 2 for cancel. On success it sends the product ID, the purchase token and a JSON
 * receipt of signature plus purchase data, joined into one semicolon-separated string. On error,
 * each negative error code gets its own labelled message.
 */
package com.zallarix.plugin;

import com.zallarix.googleplay.IabHelper;
import com.zallarix.googleplay.PurchaseListener;
import com.zallarix.googleplay.util.Purchase;
import com.zallarix.googleplay.util.ResultInfo;

import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONObject;

final class GooglePlayPurchaseCallback implements PurchaseListener {
    @Override
    public void onPurchaseSuccess(Purchase purchase) {
        String token = purchase.getToken();
        String signature = purchase.getSignature();
        String receiptData = purchase.getPurchaseData();
        JSONObject receiptBody = new JSONObject();
        try {
            // The receipt key is spelled "signture" exactly as written, and anything parsing this
            // JSON must use that same key.
            receiptBody.put("signture", signature);
            receiptBody.put("data", receiptData);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // For example, productId p1 and token t1 give "pid:p1;token:t1;receipt:{...}". productId
        // is read from IAPGooglePlay's static state at the moment the callback runs.
        IAPGooglePlay.payResult(0, "pid:" + IAPGooglePlay.productId +";token:" + token + ";receipt:" + receiptBody.toString());
    }

    @Override
    public void onPurchaseError(int errorCode, Object params, String itemId, String extrData) {
        // Every branch calls params.toString() or casts params, so params must be non-null for all
        // error codes.
        switch (errorCode) {
            case -1:
                IAPGooglePlay.payResult(1, "init error:" + params.toString());
                break;
            case -2:
                IAPGooglePlay.payResult(1, "params given error:" + params.toString());
                break;
            case -3:
                IAPGooglePlay.payResult(1, "too frequent error:" + params.toString());
                break;
            case -4: {
                // Only code -4 treats params as a ResultInfo, and any other type here throws
                // ClassCastException.
                ResultInfo result = (ResultInfo)params;
                int rspCode = result.getResponseCode();
                String rspMsg = result.getMessage();
                // -1005 is reported as a cancel
                if (rspCode==IabHelper.IABHELPER_USER_CANCELLED) {
                    IAPGooglePlay.payResult(2, "Cancel:resultCode:" + rspCode + "resultMsg:" +
                            rspMsg);
                }else{
                    // Any response code other than the user-cancel constant becomes status 1, with
                    // the code and message concatenated without a separator.
                    IAPGooglePlay.payResult(1, "pay error:resultCode:" + rspCode + "resultMsg:" +
                            rspMsg);
                }
            }
                break;
            case -5:
                IAPGooglePlay.payResult(1, "item already owned error:" + params.toString());
                break;
            case -6:
                IAPGooglePlay.payResult(1, "query sku error:" + params.toString());
                break;
            case -8:
                IAPGooglePlay.payResult(1, "refund error:" + params.toString());
                break;
            // Code -7 is the second cancel path: it logs to the engine first and then reports
            // status 2, so a caller sees it just like a user cancel.
            case -7:
                Cocos2dxHelper.nativeLogToEngine("DY_IAP:payForProduct-->GooglePlay Cancel:" +
                        params.toString());
                IAPGooglePlay.payResult(2, "Cancel" + params.toString());
                break;
            default:
                // Unlisted codes, such as -9 or any positive value, fall back to a generic failure
                // with status 1.
                IAPGooglePlay.payResult(1, "error:" + params.toString());
                break;
        }
    }

    @Override
    public void onPurchaseCancel(String itemId, String extrData) {
        IAPGooglePlay.payResult(2, "Cancel");
    }
}
