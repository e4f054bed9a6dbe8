/*
 * Shares through the system mail composer. share stores the caller's parameters and, when an
 * activity is set, posts a SystemMailSender task to the main thread. sendBySystem builds an
 * ACTION_SEND intent inside a chooser and starts it with the mail-share request code. Failures
 * come back through the static shareResult, which reports against the last constructed instance,
 * and the login, logout, misc and config methods do nothing.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxActivity;

public class MailShare implements InterfaceShare
{
    public static final String SEND_MAIL_FLAG="mailto:";	
	static Activity activity = null;
    public static MailShare mShareAdapter = null;
    /**
     * Replaced on every share call, so it holds the parameters of the latest call.
     */
    Hashtable<String,String> shareParams = null;
	/**
     * 分享结果通知方法
     * @param ret 分享结果
     * @param msg 分享结果描述信息
     */
    public static void shareResult(final int ret,final String msg){
    	// Results are dropped silently until a constructor has run.
    	if(mShareAdapter != null){
    		ShareWrapper.onShareResult(mShareAdapter, ret, msg);
    	}
    }
    
	public MailShare(Context context) {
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
        	PluginWrapper.runOnMainThread(new SystemMailSender(this));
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
     * 系统发送邮件
    */
	public void sendBySystem(@NonNull Activity activity,String[] tos,String[] ccs,String[] bccs,String subject,String content,Uri path,String mimetype) {
		Intent intent = new Intent();  
	 	intent.setAction(Intent.ACTION_SEND);  
	 	intent.putExtra(Intent.EXTRA_EMAIL, tos);  
	 	intent.putExtra(Intent.EXTRA_CC, ccs);  
	 	intent.putExtra(Intent.EXTRA_BCC, bccs);  
	 	intent.putExtra(Intent.EXTRA_SUBJECT, subject);  
	 	intent.putExtra(Intent.EXTRA_TEXT, content);  
	 	intent.putExtra(Intent.EXTRA_STREAM, path);
	 	intent.setType(mimetype);
	 	intent.setType("message/rfc822");//指明为邮件类型才能过滤出正确的邮件应用提供选择
	 	// The chooser makes the user pick a mail app each time, even when a default exists.
	 	intent = Intent.createChooser(intent, "choose email client");
	 	
	    try {    
            // Starting for result lets the host activity see REQUEST_CODE_MAILSHARE; here only a
            // failure to start is reported, as code 1.
            activity.startActivityForResult(intent, Cocos2dxActivity.REQUEST_CODE_MAILSHARE);    
        } catch (Exception e) {
           shareResult(1, "share failed");
        }    

	}
}
