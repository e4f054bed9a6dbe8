/*
 * Activity the WeChat SDK opens to deliver payment results, using IAPWechat's API object and
 * APP_ID. Its intent goes to IAPWechat.mWxApi; onNewIntent creates and registers that object first
 * if it is absent. onResp handles only pay responses: it maps error code 0 to 0, -2 to 2 and any
 * other to 1, calls IAPWechat.payResult, then finishes.
 */
package com.zallarix.mengjing.gp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zallarix.mengjing.gp.GameActivity;
import com.zallarix.plugin.IAPWechat;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		IAPWechat.LogD("WXPayEntryActivity:onCreate");
		// Without an API object the game activity is started instead of handling the intent.
		if (IAPWechat.mWxApi == null)
    	{
    		Intent intent = new Intent(this, GameActivity.class);
    		intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
    	    startActivity (intent);
    	}
    	else
	    {
        	IAPWechat.mWxApi.handleIntent(getIntent(), this);
	    }
	}
	@Override
	protected void onNewIntent(Intent intent)
	{
	    super.onNewIntent(intent);
	    setIntent(intent);
	    if (IAPWechat.mWxApi == null)
    	{
	    	Log.e("WXPayEntryActivity","Error:WXEntryActivity-->onNewIntent mwxapi is null");
	    	String APP_ID="YOUR_WECHAT_APP_ID";
			// IAPWechat.APP_ID is used only when non-null and non-empty; otherwise the literal
			// default stays and an error is logged.
			if (IAPWechat.APP_ID != null && IAPWechat.APP_ID.length() != 0)
			{
				APP_ID = IAPWechat.APP_ID;
			}
			else
			{
				Log.e("WXPayEntryActivity","Error:WXEntryActivity-->onNewIntent APP_ID is null");
			}
	        IAPWechat.mWxApi  = WXAPIFactory.createWXAPI(this, APP_ID, false); 
	        IAPWechat.mWxApi.registerApp(APP_ID);
    	}
	    IAPWechat.mWxApi.handleIntent(intent, this);
	}
	/**
	 * Requests from WeChat are ignored here.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		IAPWechat.LogD("IAPWeChat---onResp! type:"+resp.getType());     
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
	        switch (resp.errCode) {
	        case 0:
	        	IAPWechat.payResult(0, "Success!");
	        	break;
	        case -2:
	        	IAPWechat.payResult(2, "Cancel!");
	        	break;
	        default:
	        	// Failure text embeds both code and message, e.g. code -1 with an empty errStr
	        	// gives "Failed:code:-1;msg:".
	        	IAPWechat.payResult(1, "Failed:code:"+resp.errCode+";msg:"+resp.errStr);
	        	break;
	        }
	        // Only pay responses finish the activity; other types leave it open.
	        finish();
		}
	}

}
