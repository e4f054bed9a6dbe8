/*
 * Activity the WeChat SDK opens to deliver login and share results. Its intent goes to the shared
 * ShareWechat.mWxApi, which calls back onReq or onResp. onResp maps WeChat error codes to 0
 * success, 2 cancel or 1 failure, reports through ShareWechat.loginResult or shareResult, then
 * finishes. In onCreate with no API object, the game activity is launched instead. onNewIntent
 * first builds and registers the API from ShareWechat.APP_ID.
 */
package com.zallarix.mengjing.gp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zallarix.mengjing.gp.GameActivity;
import com.zallarix.plugin.ShareWechat;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Hashtable;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// Without an API object the result cannot be parsed, so the game is brought up instead;
		// this activity is not finished here.
		if (ShareWechat.mWxApi == null)
    	{
    		Intent intent = new Intent(this, GameActivity.class);
    		intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
    	    startActivity (intent);
    	}
    	else
	    {
        	ShareWechat.mWxApi.handleIntent(getIntent(), this);
        	ShareWechat.LogD("WXEntryActivity:onCreate");
	    }
	}
	@Override
	protected void onNewIntent(Intent intent)
	{
	    super.onNewIntent(intent);
	    // setIntent keeps getIntent in step with the newest delivery.
	    setIntent(intent);
	    if (ShareWechat.mWxApi == null)
    	{
	    	Log.e("WXEntryActivity","Error:WXEntryActivity-->onNewIntent mwxapi is null");
	    	String APP_ID="YOUR_WECHAT_APP_ID";
			// ShareWechat.APP_ID is used only when non-null and non-empty; otherwise the literal
			// default stays and an error is logged.
			if (ShareWechat.APP_ID != null && ShareWechat.APP_ID.length() != 0)
			{
				APP_ID = ShareWechat.APP_ID;
			}
			else
			{
				Log.e("WXEntryActivity","Error:WXEntryActivity-->onNewIntent APP_ID is null");
			}

			// The new API object is stored back in the shared field, so later deliveries reuse it.
			ShareWechat.mWxApi  = WXAPIFactory.createWXAPI(this, APP_ID, false); 
	        ShareWechat.mWxApi.registerApp(APP_ID);
    	}
	    ShareWechat.mWxApi.handleIntent(intent, this);
	}
	@Override
	public void onReq(BaseReq req) {
		ShareWechat.LogD("WeChat---onReq!");
	}


	@Override
	public void onResp(BaseResp resp) {
		String result;
		// Responses of any type other than auth or send-message are only logged and leave the
		// activity open.
		ShareWechat.LogD("WeChat---onResp! type:"+resp.getType());
		//分享与登录结果分别处理
        switch (resp.getType()) {
        case ConstantsAPI.COMMAND_SENDAUTH:
        	// On success the table holds code, state, lang, country and errorMsg; on cancel or
        	// error it holds only errorMsg.
        	Hashtable<String, String> exResult =  new Hashtable<String, String>();
        	switch (resp.errCode) {
			case 0:                 //正确返回
				// The cast holds because the response type is COMMAND_SENDAUTH.
				exResult.put("code",((SendAuth.Resp)resp).code);
		        exResult.put("state",((SendAuth.Resp)resp).state);
		        exResult.put("lang",((SendAuth.Resp)resp).lang);
		        exResult.put("country",((SendAuth.Resp)resp).country);
		        exResult.put("errorMsg", "Success");
				ShareWechat.loginResult(0, exResult);
				break;
			case -2:				//发送取消
				exResult.put("errorMsg", "Cancel");
				ShareWechat.loginResult(2, exResult);
				break;			
			default:		        //错误
				exResult.put("errorMsg", "login failed:"+resp.errStr);
				ShareWechat.loginResult(1, exResult);
				break;
			}
        	// Finishing after the result is reported closes this screen and returns to the game.
        	finish();
            break;
        // Share results carry only a text message, with the same 0, 2 and 1 status mapping as
        // login.
        case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:        	
            switch (resp.errCode) {
            case 0:
            	result = "share success";
    			ShareWechat.shareResult(0, result);
                break;
            case -2:
            	result = "Cancel";
    			ShareWechat.shareResult(2, result);
            	break;
            default:
            	result = "share failed:"+resp.errStr;
    			ShareWechat.shareResult(1, result);
                break;
            }
            finish();
            break;
        }
	}

}
