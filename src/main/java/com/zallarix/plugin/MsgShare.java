/*
 * Shares by SMS. share keeps the parameters and, when an activity is set, posts an SmsShareTask to
 * the main thread; sendSMSBySystem opens an ACTION_SENDTO intent with the text in the sms_body
 * extra. Failures are reported through the static shareResult against the last constructed
 * instance.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxActivity;

public class MsgShare implements InterfaceShare
{
	static Activity activity = null;
    public static MsgShare mShareAdapter = null;
    Hashtable<String,String> shareParams = null;
	/**
     * 分享结果通知方法
     * @param ret 分享结果
     * @param msg 分享结果描述信息
     */
    public static void shareResult(final int ret,final String msg){
    	// Without a constructed instance, results are discarded.
    	if(mShareAdapter != null){
    		ShareWrapper.onShareResult(mShareAdapter, ret, msg);
    	}
    }
    
	public MsgShare(Context context) {
        activity = (Activity) context;
        mShareAdapter = this;
	}
	@Override
	public void login(Hashtable<String, String> cpInfo) {}
	@Override
	public void logout() {}
	@Override
	public void share(Hashtable<String, String> shareInfo) {
		shareParams = shareInfo;
		if(activity != null)
        {
        	PluginWrapper.runOnMainThread(new SmsShareTask(this));
        }
	}
	@Override
	public void doMiscFunc(Hashtable<String, String> miscInfo) {}
	@Override
	public void setDebugMode(boolean debug) {}
	@Override
	public String getSDKVersion() {
		return null;
	}
	@Override
	public String getPluginVersion() {
		return null;
	}
	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
		
	}
	
	 /**
     * 系统发送短信
    */
	public void sendSMSBySystem(@NonNull Activity activity,String smsto, String content){
		// The recipient is appended unchanged after the smsto: scheme, so an empty smsto gives a
		// URI with no recipient.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + smsto));
		sendIntent.putExtra("sms_body",content);

        try {    
            activity.startActivityForResult(sendIntent, Cocos2dxActivity.REQUEST_CODE_MSGSHARE);    
        } catch (ActivityNotFoundException e) {
        	shareResult(1, "share failed");
        }    
	}
}
