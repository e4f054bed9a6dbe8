/*
 * Background thread that passes the signed order string to a_2.b, together with the shared
 * IAPAlipay activity. It then posts the returned map to IAPAlipay.handler as message what 1, so
 * the map is handled on that handler's looper thread.
 */
package com.zallarix.plugin;

import android.os.Message;

import java.util.Map;

class AlipayPayThread extends Thread {
    final AlipaySignTask parent;
    final String url;
    
    AlipayPayThread(AlipaySignTask parent,String url){
        this.parent = parent;
        this.url = url;
    }
    
    @Override
    public void run() {
                com.alipay.sdk.app.a_2 alipay = new com.alipay.sdk.app.a_2(IAPAlipay.activity);
                Map<String, String> result = alipay.b(url, true);
				
                // what 1: pay result, handled by AlipayResultHandler
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                IAPAlipay.handler.sendMessage(msg);
        }
}
