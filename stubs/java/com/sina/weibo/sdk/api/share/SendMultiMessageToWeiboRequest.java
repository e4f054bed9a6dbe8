/*
 * Stand-in for the Sina Weibo Android SDK 3.x
 * (com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest).
 */
package com.sina.weibo.sdk.api.share;

public class SendMultiMessageToWeiboRequest {
	public String transaction;
	public WeiboMultiMessage multiMessage;
}
