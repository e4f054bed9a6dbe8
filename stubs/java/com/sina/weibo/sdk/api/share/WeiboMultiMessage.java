/*
 * Stand-in for the Sina Weibo Android SDK 3.x (com.sina.weibo.sdk.api.WeiboMultiMessage and
 * TextObject, reduced to the text a share carries).
 */
package com.sina.weibo.sdk.api.share;

public class WeiboMultiMessage {
	public String text;
}
