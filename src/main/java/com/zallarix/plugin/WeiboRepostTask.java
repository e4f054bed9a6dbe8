/*
 * Handles a Weibo misc request described by params; only type "repost" does any work. It checks
 * weiboId and token, builds an access token and calls StatusesAPI.repost with a
 * WeiboRepostListener, which reports back through resultParams. A missing input or an invalid
 * token reports code 1 to ShareWeibo.miscResult at once.
 */
package com.zallarix.plugin;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.StatusesAPI;

import java.util.Hashtable;

class WeiboRepostTask implements Runnable {
	final ShareWeibo shareWeibo;
	final Hashtable params;
	final Hashtable resultParams;
	
	WeiboRepostTask(ShareWeibo shareWeibo, Hashtable params, Hashtable resultParams) {
		this.shareWeibo = shareWeibo;
		this.params = params;
		this.resultParams = resultParams;
	}

	@Override
	public void run() {
		String type = (String)params.get("type");
		if (type == null) {
			resultParams.put("errorMsg", "Not have valid param!");
            ShareWeibo.miscResult(1,resultParams);
            return;
		}
		
		// A type other than "repost" returns without any result call.
		if (type.equals("repost")) {
			String weiboIDStr = (String)params.get("weiboId");
			String accessTokenStr = (String)params.get("token");
			if (weiboIDStr == null  || weiboIDStr.length() == 0 || accessTokenStr == null || accessTokenStr.length() == 0) {
				resultParams.put("errorMsg", "Not have valid param!");
	            ShareWeibo.miscResult(1,resultParams);
				return;
			}
			
			String  commentOnRepost = (String)params.get("text");
			// A missing text reposts with an empty comment.
			if (commentOnRepost == null) {
				commentOnRepost = "";
			}
	         
			Oauth2AccessToken accessToken = new Oauth2AccessToken();
			accessToken.setToken(accessTokenStr);
			
			if (accessToken.isSessionValid()) {
				StatusesAPI statusesAPI = new StatusesAPI(ShareWeibo.activity, ShareWeibo.config.appKey, accessToken);
				// weiboId must be a decimal long such as "4123"; other text makes parseLong throw
				// out of run.
				statusesAPI.repost(Long.parseLong(weiboIDStr), commentOnRepost, 0, new WeiboRepostListener(this));
			} else {
				resultParams.put("errorMsg", "accessToken is invalid!");
	            ShareWeibo.miscResult(1,resultParams);
			}
		}
	}

}
