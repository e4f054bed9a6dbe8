/*
 * Request listener whose callbacks do nothing, so both the request's result and its errors are
 * dropped.
 */
package com.zallarix.plugin;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

class WeiboEmptyRequestListener implements RequestListener {
	final ShareWeibo shareWeibo;
	
	WeiboEmptyRequestListener(ShareWeibo shareWeibo){
		this.shareWeibo = shareWeibo;
	}
	
	@Override
	public void onComplete(String result) {}

	@Override
	public void onWeiboException(WeiboException exception) {}

}
