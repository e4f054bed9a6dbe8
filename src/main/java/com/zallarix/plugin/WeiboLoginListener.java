/*
 * Completes a Weibo SSO login started by WeiboSsoLoginTask. It writes outcome fields into that
 * task's params table and passes the table to ShareWeibo.loginResult with 0 for success, 1 for
 * error or 2 for cancel. The table is only added to, so keys put into it earlier stay in it.
 */
package com.zallarix.plugin;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;

class WeiboLoginListener implements WeiboAuthListener {
	final WeiboSsoLoginTask parent;
	
	WeiboLoginListener(WeiboSsoLoginTask loginTask) {
		this.parent = loginTask;
	}
	
	@Override
	public void onCancel() {
		parent.params.put("errorMsg", "Cancel");
        ShareWeibo.loginResult(2,parent.params);
	}

	@Override
	public void onComplete(Bundle values) {
		// 从 Bundle 中解析 Token
        final Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
        //从这里获取用户输入的 电话号码信息
        String  phoneNum =  accessToken.getPhoneNum();
        
        // On success, accessToken, refreshToken and errorMsg "Success" are set before the table is
        // reported.
        if (accessToken.isSessionValid()) {
        	// 保存 Token
            AccessTokenKeeper.writeAccessToken(ShareWeibo.activity, accessToken);
            
            parent.params.put("accessToken", accessToken.getToken());
            parent.params.put("refreshToken", accessToken.getRefreshToken());
            parent.params.put("errorMsg", "Success");
            ShareWeibo.loginResult(0,parent.params);
        } else {
            // An invalid session reports the bundle's "code" value, or empty text when it is
            // absent, with a fixed config error message.
            String code = values.getString("code", "");
            parent.params.put("code", code);
            String message =  "Error:config error!";
            parent.params.put("errorMsg", message);
            ShareWeibo.loginResult(1,parent.params);
        }
	}

	@Override
	public void onWeiboException(WeiboException exception) {
		// code is set to empty text, so both failure paths put a code key in the table.
		parent.params.put("code","");
        parent.params.put("errorMsg", "Error:msg:" + exception.getLocalizedMessage());
        ShareWeibo.loginResult(1,parent.params);
	}

}
