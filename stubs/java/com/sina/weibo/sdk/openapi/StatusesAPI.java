/*
 * Stand-in for the Sina Weibo Android SDK 3.x (com.sina.weibo.sdk.openapi.StatusesAPI): the open
 * API's statuses. Weibo's server is not here: repost answers as the server does, with the new
 * status (its text and the reposted status' id) as JSON, to the listener.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

public class StatusesAPI {
	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
	}

	/** commentType: 0 no comment, 1 comment on the status, 2 on the original, 3 on both. */
	public void repost(long id, String status, int commentType, RequestListener listener) {
		try {
			JSONObject retweeted = new JSONObject().put("id", id);
			listener.onComplete(new JSONObject().put("text", status).put("is_comment", commentType)
					.put("retweeted_status", retweeted).toString());
		} catch (Exception e) {
			listener.onWeiboException(new WeiboException(e.toString()));
		}
	}
}
