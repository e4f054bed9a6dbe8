/*
 * Converts a Google Play inventory query result into four parallel string arrays and passes them
 * to IAPGooglePlay.googlePlayQueryCallback. On success index i of each array describes details[i]
 * and purchases[i]; on failure the arrays keep their current contents except skus, which becomes a
 * single error string.
 */
package com.zallarix.plugin;

import com.zallarix.googleplay.QueryInventoryListener;
import com.zallarix.googleplay.util.Purchase;
import com.zallarix.googleplay.util.QueryResult;

import java.util.ArrayList;

import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONObject;

class GooglePlayQueryListener implements QueryInventoryListener {
    /**
     * Start empty so a failure before any success passes zero-length arrays for order ids, tokens
     * and infos.
     */
    String[] skus = new String[0];
    String[] orderIds = new String[0];
    String[] purchaseTokens = new String[0];
    String[] purchaseInfos = new String[0];

    @Override
    public void onQuerySucceeded(ArrayList<String> details,
                  ArrayList<Purchase> purchases) {
        // Precondition: purchases has at least as many entries as details, since purchases.get(i)
        // is read for every detail index.
        if (details.size() > 0) {
            this.skus = new String[details.size()];
            this.orderIds = new String[details.size()];
            this.purchaseTokens = new String[details.size()];
            this.purchaseInfos = new String[details.size()];
        } else {
            Cocos2dxHelper.LogToEngine("google play query success!and no skus!");
        }
        for (int i = 0; i < details.size(); i++) {
            JSONObject info;
            this.skus[i] = details.get(i);
            Purchase purchase = purchases.get(i);
            this.orderIds[i] = "";
            this.purchaseTokens[i] = "";
            String signature;
            String data;
            // A null purchase still yields an entry: empty order id and token, and an info JSON
            // with both fields empty.
            if (purchase == null) {
                Cocos2dxHelper.LogToEngine("GP:google play query success,but purchases is null");
                signature = "";
                data = "";
            } else {
                this.orderIds[i] = purchase.getOrderId();
                this.purchaseTokens[i] = purchase.getPurchaseToken();
                signature = purchase.getSignature();
                data = purchase.getData();
            }
            info = new JSONObject();
            try {
                // The key is spelled "signture" here, and whatever reads purchaseInfos must use
                // that same spelling.
                info.put("signture", signature);
                info.put("data", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.purchaseInfos[i] = info.toString();
        }
        Cocos2dxHelper.LogToEngine("GP:google play query success!size is:" + details.size());
        IAPGooglePlay.googlePlayQueryCallback(true, this.skus, this.orderIds, this.purchaseTokens, this.purchaseInfos);
    }

    @Override
    public void onQueryFailed(int errType, Object result) {
        int errCode = -1;
        String errMsg = result.toString();
        // Type -4 carries a QueryResult whose response code and message replace the defaults;
        // every other type, listed or not, uses errType as the code and result.toString() as the
        // message.
        switch (errType) {
            case -4:
                QueryResult res = (QueryResult) result;
                errCode = res.getResponseCode();
                errMsg = res.getMessage();
                Cocos2dxHelper.LogToEngine("GP:query error:errCode:" + errCode + ";errMsg:" + errMsg);
                break;
            case -3:
            case -2:
            case -1:
                Cocos2dxHelper.LogToEngine("GP:query error:errCode:" + errType + ";errMsg:" + errMsg);
                errCode = errType;
                break;
            default:
                Cocos2dxHelper.LogToEngine("GP:query other error:errCode:" + errType + ";errMsg:" + errMsg);
                errCode = errType;
                break;
        }
        this.skus = new String[1];
        // The error is encoded as text in skus[0], e.g. errType -2 with a result printing timeout
        // gives "errCode:-2;errMsg:timeout".
        this.skus[0] = ("errCode:" + errCode + ";errMsg:" + errMsg);
        IAPGooglePlay.googlePlayQueryCallback(false, this.skus, this.orderIds, this.purchaseTokens, this.purchaseInfos);
    }
}
