/*
 * Connects the engine to Facebook login, sharing and social requests. The login, logout, share,
 * token, friend, invite, gift and request-handling methods first compare the running API level
 * with FACEBOOK_MIN_SDK. Below it they log and, for most, report failure straight away. Otherwise
 * they post a task to the main thread or call LoginHelper with requestTimeOut and a callback
 * object. Results return through loginResult, shareResult and miscResult to ShareWrapper, using
 * the last constructed instance, or through the native callbacks. The static activity is refilled
 * from Cocos2dxHelper when it is null before several of these calls.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.zallarix.facebook.helper.LoginHelper;
import com.evtevel.extend.BitmapDecoder;
import com.facebook.AccessToken;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShareFacebook implements InterfaceShare {
	static Activity activity = null;
    private static ShareFacebook instance = null;
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_WEB_CAPTION = "linkCaption";
    protected static boolean debugEnabled = false;
    /**
     * Below this API level, the guarded operations fail fast instead of calling the SDK.
     */
    public static final int FACEBOOK_MIN_SDK = 11;//facebook要求sdk的最低版本
    /**
     * Only ever set to 1, by login when behaviorType parses to 1; other values leave it unchanged,
     * so it never returns to 0 in the process.
     */
    public static int mBehaviorType = 0;
    /**
     * Timeout in milliseconds given to each LoginHelper request here; 5000 by default.
     */
    private static int requestTimeOut=5*1000;
    
    public static void LogD(String msg) {
        if (debugEnabled) {
            Log.d("ShareFacebook", msg);
        }
    }
    
    public ShareFacebook(Context context) {
        activity = (Activity)context;
        instance = this;
    }
    
    //设置请求超时时间单位s
    public static void setRequestTimeOut(float timeOut){
    	// Seconds become milliseconds with truncation: 2.5 gives 2500, 0.0004 gives 0, and zero or
    	// a negative value gives 0.
    	requestTimeOut = timeOut>0 ? (int)(timeOut*1000) : 0;
    }
    
	@Override
	public void login(Hashtable<String, String> cpInfo) {
        LogD("login invoked " + cpInfo.toString());
        
        // On a low API level login reports code 1 with an empty userId and the message, and no
        // login is started.
        if(Build.VERSION.SDK_INT < FACEBOOK_MIN_SDK){
        	Hashtable<String, String> loginInfo = new Hashtable<String, String>();
        	String errorMsg = "Error:ShareFacebook->login current sdk is:" + Build.VERSION.SDK_INT + ",lower than 11,facebook is unusable!";
    		Cocos2dxHelper.LogToEngine(errorMsg);
    		loginInfo.put(KEY_USER_ID, "");
    		loginInfo.put("errorMsg", errorMsg);
    		ShareFacebook.loginResult(1, loginInfo);
		}
		else{
			if (activity == null) {
				activity = Cocos2dxHelper.getActivity();
			}
			
			String behaviorType = cpInfo.get("behaviorType");
			if(behaviorType != null && behaviorType.length() != 0){
				try {
					// Parse failures are swallowed, so a non-numeric behaviorType keeps the
					// current mode.
					if(Integer.parseInt(behaviorType) == 1){
						mBehaviorType = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			PluginWrapper.runOnMainThread(new FacebookLoginTask(this));
		}
	}

	@Override
	public void logout() {
		LogD("logout!");
		if(Build.VERSION.SDK_INT < FACEBOOK_MIN_SDK){
			String errorMsg = "Error:ShareFacebook->logout current sdk is:" + Build.VERSION.SDK_INT + ",lower than 11,facebook is unusable!";
    		Cocos2dxHelper.LogToEngine(errorMsg);
		}
		else{
			LoginHelper.logout();
			// Clearing the SDK's current token means later getCurrentAccessToken calls, as in
			// deleteRequest, find no session.
			AccessToken.setCurrentAccessToken(null);
		}
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {

	}

	@Override
	public void share(Hashtable<String, String> shareInfo) {
		LogD("share invoked " + shareInfo.toString());
		if(Build.VERSION.SDK_INT < FACEBOOK_MIN_SDK){
			String errorMsg = "Error:ShareFacebook->share current sdk is:" + Build.VERSION.SDK_INT + ",lower than 11,facebook is unusable!";
			Cocos2dxHelper.LogToEngine(errorMsg);
			shareResult(1, errorMsg);
		}
		else{
			if (activity == null) {
				activity = Cocos2dxHelper.getActivity();
			}
			// Offline sharing fails with code 1 before any task is queued.
			if(!BitmapDecoder.isNetworkAvailable(activity)){
	    		shareResult(1, "Network error");
	    	}
	    	else{
	    		PluginWrapper.runOnMainThread(new FacebookShareTask(this, shareInfo));
	    	}
		}

	}

	@Override
	public void setDebugMode(boolean debug) {
		debugEnabled = debug;
	}

	@Override
	public String getSDKVersion() {
		return "v4.6.0";
	}
	
	@Override
	public String getPluginVersion() {
		return "4.6.0";
	}
	
	public static void loginResult(final int ret,final Hashtable<String,String> msg){
    	LogD("ShareFacebook result : " + ret);
    	// Without an instance the login result is only logged, then dropped.
    	if(instance == null){
    		
    	}
    	else{
    		ShareWrapper.onLoginResult(instance, ret, msg);
    		
    	}
    }
	
    public static void shareResult(final int ret,final String msg){
    	LogD("ShareFacebook result : " + ret+" msg : " + msg);
    	if(instance == null){
    		Cocos2dxHelper.LogToEngine("ShareFacebook-->shareResult:Error,mShareAdapter is null!");
    	}
    	else{
    		ShareWrapper.onShareResult(instance, ret, msg);
    	}
    }
    
    /**
     * 获取用户的唯一标志
     * @param x 坐标x
     * @param y 坐标y
     */
    public static void getUserUniqueToken(final float x,final float y){
    	if(Build.VERSION.SDK_INT < FACEBOOK_MIN_SDK){
			String errorMsg = "Error:ShareFacebook->getUserUniqueToken current sdk is:" + Build.VERSION.SDK_INT + ",lower than 11,facebook is unusable!";
			Cocos2dxHelper.LogToEngine(errorMsg);
			// The native callback gets false, empty token fields and the message.
			ShareFacebook.nativeGetUserUniqueTokenCallback(false, "", "", "", "",errorMsg);
		}
		else{
	    	PluginWrapper.runOnMainThread(new FacebookTokenTask(x,y));
		}
    }

    
    public static void getUniqueUserTokenWithoutLogin(final AccessToken accessToken, final int x, final int y){
    	// Takes the given token directly and skips the API-level check.
    	LoginHelper.requestUserToken(accessToken, x, y, requestTimeOut,new UserTokenCallback());
    }
    
    /**
     * 邀请好友
     */
	public static void inviteFriends(final String message,final String title,final String[] playerIds,final int callbackId)
	{
		// On this path the callback receives an empty JSON object, "{}".
		if(Build.VERSION.SDK_INT < FACEBOOK_MIN_SDK){
			JSONObject jsonObj = new JSONObject();
			String errorMsg = "Error:ShareFacebook->getUserUniqueToken current sdk is:" + Build.VERSION.SDK_INT + ",lower than 11,facebook is unusable!";
			Cocos2dxHelper.LogToEngine(errorMsg);
			ShareFacebook.nativeInviteFriendsCallback(false, jsonObj.toString(),errorMsg);
		}
		else{
			if (activity == null) {
				activity = Cocos2dxHelper.getActivity();
			}
			PluginWrapper.runOnMainThread(new InviteFriendsTask(callbackId,message,title));
		}

	}
	
	/**
     * 发送礼物
     */
	public static void sendGifts(final String requestId,final String playerId,final String message,final String giftsName, final String[] playerIds)
	{
		if(Build.VERSION.SDK_INT < FACEBOOK_MIN_SDK){
			JSONObject jsonObj = new JSONObject();
			String errorMsg = "Error:ShareFacebook->getUserUniqueToken current sdk is:" + Build.VERSION.SDK_INT + ",lower than 11,facebook is unusable!";
			Cocos2dxHelper.LogToEngine(errorMsg);
			ShareFacebook.nativeSendGiftsCallback(false, jsonObj.toString(),errorMsg);
		}
		else{
			if (activity == null) {
				activity = Cocos2dxHelper.getActivity();
			}
			// The task takes message first, then requestId, playerId and giftsName, unlike this
			// method's parameter order.
			PluginWrapper.runOnMainThread(new SendGiftsTask(message, requestId, playerId, giftsName));
		}
	}
	
    /**
     * 通知已接收的Facebook请求，并逐个删除这些请求
     * @param intent
     */
    public static void acceptFacebookRequest(Intent intent)
    {
    	if(Build.VERSION.SDK_INT < FACEBOOK_MIN_SDK){
			String errorMsg = "Error:ShareFacebook->getUserUniqueToken current sdk is:" + Build.VERSION.SDK_INT + ",lower than 11,facebook is unusable!";
			Cocos2dxHelper.LogToEngine(errorMsg);
		}
		else{
    	    // When the helper returns null, nothing is reported or deleted.
    	    String[] requestIds= LoginHelper.getRequestIds(intent);
	    	if(requestIds != null){
	    	    // The engine learns all ids before deletion starts; each id then gets its own
	    	    // delete request.
	    	    ShareFacebook.nativeAcceptFBRequestCallback(requestIds);
	    	    for(int i=0; i<requestIds.length; i++){
	    	    	deleteRequest(requestIds[i]);
	    	    }
	    	}
		}
    	
    }
    
    /**
     * 删除游戏requestId
     * @param requestId
     */
    private static void deleteRequest(String requestId){
    	Cocos2dxHelper.LogToEngine("ShareFacebook-->deleteRequest:deleting requestId:" + requestId);
    	if(Build.VERSION.SDK_INT < FACEBOOK_MIN_SDK){
			String errorMsg = "Error:ShareFacebook->getUserUniqueToken current sdk is:" + Build.VERSION.SDK_INT + ",lower than 11,facebook is unusable!";
			Cocos2dxHelper.LogToEngine(errorMsg);
		}
		else{
	    	AccessToken curToken = AccessToken.getCurrentAccessToken();
	    	// Deletion needs a current token, so it works only after login; without one it is
	    	// logged and skipped.
	    	if(curToken == null){
	    		Cocos2dxHelper.LogToEngine("ShareFacebook-->deleteRequest:Error! accessToken is null,must login first");
	    	}
	    	else{
	    		LoginHelper.deleteRequest(curToken, requestId, requestTimeOut, new DeleteRequestCallback(requestId));
	    	}
		}

    }
    
    /**
     * 请求好友列表
     * @param nOffset 为0时请求类型为1，否则为2
     */
    public static void requestFriends(final int nLimit,final int nOffset,final float x,final float y){
    	// For example offset 0 asks for type 1 and offset 20 for type 2; the offset itself is not
    	// passed on.
    	int nType = nOffset == 0 ? 1 : 2;
		if(Build.VERSION.SDK_INT < FACEBOOK_MIN_SDK){
			String errorMsg = "Error:ShareFacebook->requestFriends current sdk is:" + Build.VERSION.SDK_INT + ",lower than 11,facebook is unusable!";
			Cocos2dxHelper.LogToEngine(errorMsg);
			JSONArray jsonArray = new JSONArray();
			// Failure is signalled with requestType 1 and an empty JSON array, "[]".
			ShareFacebook.nativeRequestFriendsCallback(1,jsonArray.toString(),errorMsg);
		}
		else{
	    	PluginWrapper.runOnMainThread(new RequestFriendsTask(nLimit,nType, x, y));
		}
    }
    
    /**
	 * 不登录时获取好友列表
	 * @param accessToken access_token
	 * @param limit 有限个数
	 * @param requestType 请求类型
	 * @param x x坐标
	 * @param y y坐标
	 */
	public static void requestFriendsWithoutLogin(AccessToken  accessToken,
			int limit, int requestType, int x, int y) {
		
		// Uses the given token and skips the API-level check.
		LoginHelper.requestFriends(accessToken,
				limit, requestType, x, y, requestTimeOut, new RequestFriendsCallback());
	}
    
	/**
	 * On the low API paths above, these native callbacks are called directly on the caller's
	 * thread.
	 */
	public static native void nativeGetUserUniqueTokenCallback(boolean success,String token,String userId,String userName,String pictureUrl,String errorMsg);
    
    public static native void nativeInviteFriendsCallback(boolean success,String json,String errorMsg);

    public static native void nativeRequestFriendsCallback(int requestType,String json,String errorMsg);
    
    public static native void nativeAcceptFBRequestCallback(String[] requestIds);
    
    public static native void nativeSendGiftsCallback(boolean success,String json,String errorMsg);

	@Override
	public void doMiscFunc(Hashtable<String, String> miscInfo) {
		LogD("Facebook doMiscFunc invoked " + miscInfo.toString());
		Hashtable<String, String> miscResult = new Hashtable<String, String>();
		// Offline calls fail with code 1 and an errorMsg entry; otherwise the same result table is
		// passed to the task.
		if(!BitmapDecoder.isNetworkAvailable(activity)){
			miscResult.put("errorMsg", "Network error");
			miscResult(1, miscResult);
		}
		else{
			PluginWrapper.runOnMainThread(new FacebookMiscTask(this, miscInfo, miscResult));
		}	
	}
	
	
    public static void miscResult(final int ret,final Hashtable<String,String> msg){
    	if(instance == null){
    		Cocos2dxHelper.LogToEngine("ShareFacebook-->miscFuncResult:Error,mShareAdapter is null!");
    	}
    	else{
    		ShareWrapper.onMiscResult(instance, ret, msg);
    		LogD("ShareWechat result : " + ret);
    	}
    }

}
