/*
 * Starts a ZhanMeng authorisation request with the given scope, creating and registering the
 * shared ShareZhanMeng.mZmApi with GAME_ID on first use. If the client app is not installed, or
 * its API is not supported, it instead reports code 1 through ShareZhanMeng.loginResult with an
 * errorMsg and a resultStatus of 10 or 11.
 */
package com.zallarix.plugin;

import com.zallarix.zm.authsdk.api.ZmApiFactory;
import com.zallarix.zm.authsdk.modelmsg.SendAuth;

import java.util.Hashtable;

class ZhanMengLoginTask implements Runnable {
	final ShareZhanMeng shareZhanMeng;
	final Hashtable params;
	final String scope;
	
	ZhanMengLoginTask(ShareZhanMeng shareZhanMeng, Hashtable params, String scope) {
		this.shareZhanMeng = shareZhanMeng;
		this.params = params;
		this.scope = scope;
	}
	
	
	@Override
	public void run() {
		// The API is built and registered once under the GAME_ID current at that time; a later
		// GAME_ID change does not rebuild it.
		if (ShareZhanMeng.mZmApi == null) {
            ShareZhanMeng.mZmApi = ZmApiFactory.createApi(ShareZhanMeng.activity,ShareZhanMeng.GAME_ID);
            ShareZhanMeng.mZmApi.registerApp(ShareZhanMeng.GAME_ID);
        }
        
	    if (!ShareZhanMeng.mZmApi.isZmAppInstalled()) {
	    	params.put("errorMsg", "Not installed");
	    	params.put("resultStatus", "10");
               ShareZhanMeng.loginResult(1,params);
               return;
	    }
	        
	    if (!ShareZhanMeng.mZmApi.isZmApiSupported()) {
	    	params.put("errorMsg", "Not SupportAPI!");
	    	params.put("resultStatus", "11");
               ShareZhanMeng.loginResult(1,params);
               return;
	    }
	        
	    final SendAuth.Req req = new SendAuth.Req(this.scope);
	    ShareZhanMeng.mZmApi.sendReq(req);
	}
}
