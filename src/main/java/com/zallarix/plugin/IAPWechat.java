/*
 * Connects the engine to WeChat payment. configDeveloperInfo needs a non-empty appId and
 * partnerId, and then, once per object, posts a WechatRegisterTask to the main thread;
 * payForProduct refuses to pay until that has happened. Results leave through the static payResult
 * and onGetOrderIdResult, which hand them to IAPWrapper against the last constructed instance, so
 * configuration must come before any payment.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evtevel.extend.BitmapDecoder;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

public class IAPWechat implements InterfaceIAP {
	public static final String KEY_APP_ID = "appId";
    static Activity activity = null;
    /**
     * Stays null until a constructor runs; the static result methods report against it.
     */
    private static IAPWechat instance = null;
    
    protected static boolean debugEnabled = false;
    public static String APP_ID = "";
    public static String PARTNER_ID = "";
    public static IWXAPI mWxApi = null;
    
    /**
     * Set before registration is posted, so repeated valid calls on the same object do not post it
     * again.
     */
    private boolean initialized = false;
    
    public IAPWechat(Context context) {
    	activity = (Activity)context;
    	instance = this;
    }
    
    protected static void logError(String msg, Exception e) {
        Log.e("IAPWechat", msg, e);
        e.printStackTrace();
    }
    
    public static void LogD(String msg) {
        if (debugEnabled) {
            Log.d("IAPWechat", msg);
        }
    }
    
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo invoked " + cpInfo.toString());
		try {
			//必须保证如下两项信息都不为空
			APP_ID = cpInfo.get(KEY_APP_ID);
       		PARTNER_ID = cpInfo.get("partnerId");
			if(APP_ID != null && APP_ID.length() != 0 &&
					PARTNER_ID != null && PARTNER_ID.length() != 0){
				if(!initialized){
					initialized = true;
					PluginWrapper.runOnMainThread(new WechatRegisterTask(this));
				}
			}
			else{
				// Bad info leaves initialized as it was, though the ids above have already been
				// overwritten with the bad values.
				Log.e("IAPWechat", "Developer info is wrong!");
				Cocos2dxHelper.LogToEngine("Error-->configDeveloperInfo:Developer info is wrong!");
			}
		} catch (Exception e) {
			logError("Developer info is wrong!", e);
		}
	}

	@Override
	public void setDebugMode(boolean debug) {
		debugEnabled = debug;
	}

	@Override
	public String getSDKVersion() {
		return "5.1.4";
	}
	
	@Override
	public String getPluginVersion() {
		return "5.1.4";
	}
	
	static void onGetOrderIdResult(boolean ret, String orderId){
		Cocos2dxHelper.nativeLogToEngine("DYIAP:WeChat Get Order Id : " + ret);
		IAPWrapper.dispatchGetOrderIdResult(instance, ret, orderId);
	}
	
	public static void payResult(final int ret, final String msg) {
		Cocos2dxHelper.nativeLogToEngine("DY_IAP:WeChat result : " + ret + " msg : " + msg);
		
		IAPWrapper.dispatchPayResult(instance, ret, msg);
	}

	@Override
	public void payForProduct(Hashtable<String, String> productInfo) {
		LogD("java:payForProduct");
       
    	// The network is checked first, then initialization; either failure reports code 1 at once
    	// without starting a payment.
    	if(!BitmapDecoder.isNetworkAvailable(activity)){
    		payResult(1, "Network unreachable!");
    	}
    	else if(!initialized){
    		payResult(1, "Initialize failed!");
    	}
    	else{
    		PluginWrapper.runOnMainThread(new WechatPayTask(this, productInfo));
    	}
        
	}

	@Override
	public void getOrderId(String userData) {
		LogD("java:getOrderId!");
		// The reply goes to a WechatOrderCallback bound to this object.
		BitmapDecoder.sendHttpRequest(userData, "", "GET", 13,
				new WechatOrderCallback(this));
	}
}
