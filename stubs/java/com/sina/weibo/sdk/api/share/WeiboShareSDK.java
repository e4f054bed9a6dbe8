/*
 * Stand-in for the Sina Weibo Android SDK 3.x (com.sina.weibo.sdk.api.share.WeiboShareSDK).
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI(context, appKey);
	}
}
